package brasaria.android.channels.Share.WeiBo.Info;

/**
 * Fixed package and class name for the Weibo share channel, matching Brasaria_Share_Weibo.
 */
public class Brasaria_Channels_Info 
{
	// package版本号
	private static final String PUSHBASE_VER = "70002.001";
	private static final String PackageName = "brasaria.android.channels.Share.WeiBo";
	private static final String ClassName = "Brasaria_Share_Weibo";
	public String getPackageName() 
	{
		return PackageName;
	}
	public String getClassName() 
	{
		return ClassName;
	}
}
