package app.core;

/**
 * 选择监听器接口
 */
public interface SelectionListener {

    /**
     * Reports the new selected state of the entry at index i.
     */
    public  void onChanged(int i,boolean select);

}
