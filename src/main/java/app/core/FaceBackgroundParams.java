package app.core;

/**
 * A background picture that the face is set into: the picture, the picture whose face gives the
 * alignment, and optionally a soft boundary picture with the name of its cached data file.
 */
public class FaceBackgroundParams extends EffectParams {

    private final String imagePath;
    private final String parsingImagePath;
    private final String boundaryPath;
    private final String mvcDataPath;

    public FaceBackgroundParams(String imagePath, String parsingImagePath, String boundaryPath, String mvcDataPath) {
        this.imagePath = imagePath;
        this.parsingImagePath = parsingImagePath;
        this.boundaryPath = boundaryPath;
        this.mvcDataPath = mvcDataPath;
    }

    public String getImagePath() { return imagePath; }
    public String getParsingImagePath() { return parsingImagePath; }
    public String getBoundaryPath() { return boundaryPath; }
    public String getMvcDataPath() { return mvcDataPath; }
}
