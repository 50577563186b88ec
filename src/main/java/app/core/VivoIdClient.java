package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the OAID from the id provider of vivo devices ("com.vivo.vms.IdProvider"). A device
 * without that provider is not supported.
 */
public class VivoIdClient {
    public static final String AUTHORITY = "com.vivo.vms.IdProvider";
    public static VivoIdClient instance;
    public static Context appContext;
    public static boolean isSupported;
    public static String oaid;
    public static VivoIdObserver oaidObserver;

    public static synchronized VivoIdClient getInstance(Context context) {
        if (instance == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            isSupported = appContext.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
            instance = new VivoIdClient();
        }
        return instance;
    }

    /** type 0 is the OAID; pkg is only needed by the other id types. */
    public void queryId(int type, String pkg) {
        if (type != 0) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/IdentifierId/OAID"), null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
