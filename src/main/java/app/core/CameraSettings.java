package app.core;

/** What FocusController needs to know about the opened camera and its preview. */
public class CameraSettings {
    public boolean focusEnabled;
    public boolean focusAreasEnabled;
    public boolean meteringEnabled;
    public int previewWidth;
    public int previewHeight;
    public boolean mirror;
    /** The display's rotation in degrees. */
    public int displayRotation;
    public int cameraId;
}
