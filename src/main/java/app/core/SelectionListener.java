package app.core;

/**
 * 选择监听器接口
 */
public interface SelectionListener {

    /**
     * Reports the new selected state of the entry at index i.
     */
    public  void onChanged(int i,boolean select);

    /**
     * Turns the view to the device orientation in degrees, animated or at once.
     */
    public void setOrientation(int orientation, boolean animation);

}
