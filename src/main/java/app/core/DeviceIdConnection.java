/*
 * Links an owner client to a bound device-ID service. On connect it stores a service handle in the
 * owner's deviceIdService and notifies the owner's callback, if one is set; on disconnect it
 * clears that field.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

/**
 * DeviceIdConnection - 设备ID服务连接
 * 处理ZUI设备ID服务的连接管理
 */
public class DeviceIdConnection implements ServiceConnection {

    public final DeviceIdClient owner;

    public DeviceIdConnection(DeviceIdClient owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        DeviceIdClient owner = this.owner;
        int i = DeviceIdService.Stub.TRANSACTION_ID;
        if (service == null) {
            owner.deviceIdService = null;
        } else {
            // A local interface of the expected type is used directly; any other binder is wrapped
            // in a Stub.Proxy. A null binder leaves the field null, but the callback still fires.
            IInterface localInterface = service.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            owner.deviceIdService = localInterface instanceof DeviceIdService ?
                (DeviceIdService) localInterface :
                new DeviceIdService.Stub.Proxy(service);
        }
        DeviceIdClient.Callback callback = owner.callback;
        if (callback != null) {
            callback.onStateChanged("Deviceid Service Connected", owner);
        }
        this.owner.getClass();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.deviceIdService = null;
    }
}
