package app.core;

/**
 * Client of the ZUI device-id service: DeviceIdConnection fills in the service once bound.
 */
public class DeviceIdClient {
    public DeviceIdService deviceIdService;
    public Callback callback;

    public interface Callback {
        void onStateChanged(String state, DeviceIdClient client);
    }
}
