/*
 * Decodes an image file whose leading section is encrypted: a 4-byte length, that many encrypted
 * bytes, then the rest of the data. The decrypted section is placed at the front of a buffer sized
 * to the whole file, and the remaining stream bytes are read in after it before decoding.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.fenlavo.lib.exception.EncryptException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class DecryptedBitmapLoader {
	public static Bitmap loadBitmap(String path) {
		if (path == null)
			return null;
		
		File file = new File(path);
		if (!file.exists())
			return null;
		
		long fileSize = file.length();
		Bitmap bitmap = null;
		InputStream fin = null;
		try {	  
			fin = new FileInputStream(path);
			byte[] file_data = new byte[(int)fileSize];
			byte[] prefix = new byte[4];
			
			fin.read(prefix, 0, 4);
			// BitmapCipher.bytesToInt turns the 4-byte prefix into the length of the encrypted
			// block.
			int infoLength = BitmapCipher.bytesToInt(prefix);
			byte[] info = new byte[infoLength];
			fin.read(info, 0, infoLength);
			byte[] decryptInfo = null;
			try {
				decryptInfo = BitmapCipher.decrypt(info);
			} catch (EncryptException e) {
			}
			// A failed or null decryption skips decoding and returns null. I/O errors and
			// OutOfMemoryError also end in null.
			if (decryptInfo != null) {
				int record = 0;
				int number = decryptInfo.length;
				for (int count = 0, index = 0; count < number; count++, index++)
					file_data[index] = decryptInfo[count];
				fin.read(file_data, number, (int)fileSize - number);
				bitmap = BitmapFactory.decodeByteArray(file_data, record, file_data.length);
			}
			fin.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
		finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

}
