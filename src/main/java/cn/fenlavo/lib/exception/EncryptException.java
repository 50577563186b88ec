package cn.fenlavo.lib.exception;

/** A failure to decrypt a hidden resource file. */
public class EncryptException extends Exception {
    public EncryptException(String message) {
        super(message);
    }
}
