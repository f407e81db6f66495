/*
 * Exposes a fixed package name and class name for the share channel through two instance getters
 * that return constant strings.
 */
package brasaria.android.channels.Share.Info;

public class Brasaria_Channels_Info {

	final private static String  PUSHBASE_VER="50009.001";
	final static private String PackageName="brasaria.android.channels.Share";
	final static private String ClassName="Brasaria_Share";
	
	
	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}
	
	
	
	
}
