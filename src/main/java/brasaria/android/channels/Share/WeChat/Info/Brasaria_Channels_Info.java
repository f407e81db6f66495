/*
 * Holds the fixed package and class name of the WeChat share channel and returns them through two
 * getters; the version constant is never read here.
 */
package brasaria.android.channels.Share.WeChat.Info;

public class Brasaria_Channels_Info {
    // package版本号
    private static final String PUSHBASE_VER = "70001.003";
    private static final String PackageName = "brasaria.android.channels.Share.WeChat";
    private static final String ClassName = "Brasaria_Share_WeChat";

    public String getPackageName() {
        return PackageName;
    }

    public String getClassName() {
        return ClassName;
    }
}
