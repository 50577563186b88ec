/*
 * Single-method contract that returns a Cursor for a content Uri.
 */
package app.core;

import android.database.Cursor;
import android.net.Uri;

public interface CursorProvider {

    Cursor query(Uri uri);

}
