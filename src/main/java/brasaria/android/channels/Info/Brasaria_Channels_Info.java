/*
 * Holds fixed version strings and the package and class name of the Tencent channel; everything
 * except Other_VER is exposed through instance getters.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {

	/** 基础版本号 **/
	public static final String CHANNELS_VER = "10098.037";
	/** 其他版本号 **/
	public static final String Other_VER = "1.6.3";
	
	/** 腾讯渠道包名 . **/
	private static final String PackageName = "brasaria.android.channels.Tencent";
	/** 腾讯渠道类名 . **/
	private static final String ClassName = "Brasaria_Tencent_Charging";
	
	public String getChannelsVer() {
		return CHANNELS_VER;
	}

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}
}
