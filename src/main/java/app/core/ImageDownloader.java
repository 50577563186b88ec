package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** Fetches a brush icon: a local path is decoded from the file, a URL is downloaded. */
public class ImageDownloader {
    public static Bitmap download(String url) {
        if (url == null) {
            return null;
        }
        if (!url.contains("://")) {
            return new File(url).exists() ? BitmapFactory.decodeFile(url) : null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
