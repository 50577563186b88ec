/*
 * Fetches the OAID through VivoIdClient and reports it to the callback as a supported flag and an
 * id. On an unsupported device it reports false with a null id. Otherwise it starts a query when
 * no id is cached, registers a content observer once, and at once reports true with whatever id is
 * cached at that moment, which can still be null.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class OaidSupplier implements IdSupplier {
    @Override
    public void fetchOaid(Context context, IdSupplier.Callback fetchCallback) {
        VivoIdClient.getInstance(context);
        if (!VivoIdClient.isSupported) {
            if (OpenIdLog.isLoggable()) {
                Log.e("FunOpenIDSdk", "当前设备不支持获取OAID");
            }
            fetchCallback.onResult(false, null);
            return;
        }
        VivoIdClient client = VivoIdClient.getInstance(context);

        // The oaidObserver null check means the observer is registered once per process, even
        // across repeated calls.
        if (VivoIdClient.isSupported && VivoIdClient.oaid == null) {
            client.queryId(0, null);
            if (VivoIdClient.oaidObserver == null) {
                Context appContext = VivoIdClient.appContext;
                VivoIdClient.oaidObserver = new VivoIdObserver(VivoIdClient.instance, 0, null);
                appContext.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, VivoIdClient.oaidObserver);
            }
        }
        // The query is not awaited, so a first call can report true with a null id.
        String str = VivoIdClient.isSupported ? VivoIdClient.oaid : null;
        fetchCallback.onResult(true, str);
    }
}
