package cn.fenlavo.motu.photowonder;

/**
 * The guide toast of the face effects; tells its listener when it has gone.
 */
public class MotuToastDialog {

    public interface OnToastDialogDismissListener {
        void onToastDialogDismiss();
    }
}
