package cn.fenlavo.motu.effectlib;

/** Kinds of added effects in the bottom gallery; the path names their asset and material folders. */
public enum AddingEffectType {
    Frame("frame"), FrameLand("frame_land"), DynamicFrame("dynamic_frame"), Text("text"), Cleavage("cleavage");

    private final String path;

    AddingEffectType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
