package app.core;

/**
 * VersionInfo - 版本信息
 */
public class VersionInfo {

    /**
     * 获取应用版本号
     * @return 版本标识
     */
    public static String getVersion() {
        // A hard-coded literal, so it changes only when edited here.
        return "hw-2.4.0";
    }
}
