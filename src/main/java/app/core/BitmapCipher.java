package app.core;

import cn.fenlavo.lib.exception.EncryptException;

/**
 * Header cipher of the hidden resource images. The project ships no decoder for them, so
 * decryption is unavailable: decrypt always fails and isEnabled is false.
 */
public final class BitmapCipher {
    private BitmapCipher() {
    }

    public static boolean isEnabled() {
        return false;
    }

    /** The big-endian length prefix of a hidden file. */
    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    public static byte[] decrypt(byte[] data) throws EncryptException {
        throw new EncryptException("no decoder for hidden images");
    }
}
