/*
 * Holds the fixed package and class name of the QQ share channel and returns them through two
 * getters; the version constant is never read.
 */
package brasaria.android.channels.Share.QQ.Info;

public class Brasaria_Channels_Info 
{
	// package版本号
	private static final String PUSHBASE_VER = "70000.003";
	private static final String PackageName = "brasaria.android.channels.Share.QQ";
	private static final String ClassName = "Brasaria_Share_QQ";
	public String getPackageName() 
	{
		return PackageName;
	}
	public String getClassName() 
	{
		return ClassName;
	}
}
