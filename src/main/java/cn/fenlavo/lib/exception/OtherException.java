package cn.fenlavo.lib.exception;

/** A checked failure of the image load/save paths; lowStorage() marks a full storage. */
public class OtherException extends java.io.IOException {
    private boolean storageFull;

    public OtherException(String message) {
        super(message);
    }

    public OtherException(Throwable cause) {
        super(cause);
    }

    public OtherException(String message, Throwable cause) {
        super(message, cause);
    }

    public static OtherException lowStorage() {
        OtherException e = new OtherException("storage is full");
        e.storageFull = true;
        return e;
    }

    public boolean isStorageFull() {
        return storageFull;
    }
}
