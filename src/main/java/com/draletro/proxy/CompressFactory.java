/*
 * Turns a source kind and a loosely typed target object into an ImageRequest. It picks the request
 * builder that matches the Compress constant, gives it the encode options, and sets the target
 * cast to the type that builder takes. The caller must pass a target whose runtime type fits the
 * chosen constant, or the cast throws ClassCastException.
 */
package com.draletro.proxy;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import app.core.BitmapRequest;
import app.core.BytesRequest;
import app.core.EncodeOptions;
import app.core.FileRequest;
import app.core.ImageRequest;
import app.core.ResourceRequest;
import app.core.UriRequest;

public class CompressFactory {
    /**
     * Each constant names the kind of object the target holds: a Bitmap, a byte array, a file path
     * String, a resource (Drawable or Integer id) or a Uri.
     */
    public static enum Compress {
        Bitmap,
        Bytes,
        File,
        Resource,
        Uri;
        private Compress() {
        }
    }


    /**
     * type must not be null, since a switch on a null enum throws NullPointerException; every
     * constant has a case, so request is assigned for each of them.
     */
    public static ImageRequest buildRequest(Compress type, EncodeOptions options, Object target) {
        ImageRequest request = null;

        switch (type) {
            case Uri:
                UriRequest.Builder uriBuilder = new UriRequest.Builder();
                uriBuilder.setOptions(options);
                uriBuilder.setUri((Uri) target);
                request = uriBuilder.build();
                break;
            case File:
                FileRequest.Builder fileBuilder = new FileRequest.Builder();
                fileBuilder.setOptions(options);
                fileBuilder.setPath((String) target);
                request = fileBuilder.build();
                break;
            case Bytes:
                BytesRequest.Builder bytesBuilder = new BytesRequest.Builder();
                bytesBuilder.setOptions(options);
                bytesBuilder.setBytes((byte[]) target);
                request = bytesBuilder.build();
                break;
            case Bitmap:
                BitmapRequest.Builder bitmapBuilder = new BitmapRequest.Builder();
                bitmapBuilder.setOptions(options);
                bitmapBuilder.setBitmap((Bitmap) target);
                request = bitmapBuilder.build();
                break;
            case Resource:
                ResourceRequest.Builder resourceBuilder = new ResourceRequest.Builder();
                // A resource target may be a Drawable or an id; anything that is not a Drawable is
                // cast to Integer, so any other type throws ClassCastException.
                if (target instanceof Drawable) {
                    resourceBuilder.setDrawable((Drawable) target);
                } else {
                    resourceBuilder.setResId((Integer) target);
                }

                resourceBuilder.setOptions(options);
                request = resourceBuilder.build();
        }

        return request;

    }


}
