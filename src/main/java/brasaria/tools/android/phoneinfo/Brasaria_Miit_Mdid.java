/*
 * Reads the device's OAID, VAID and AAID through the MdidSdkHelper library and hands them to a
 * caller as one JSON string. getDeviceCode stores the callback and starts the library, which then
 * calls OnSupport with an IdSupplier. OnSupport builds the JSON, passes it or null to the
 * callback, and shuts the supplier down. The callback lives in a field, so a second getDeviceCode
 * call replaces the receiver of any result still pending.
 */
package brasaria.tools.android.phoneinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

public class Brasaria_Miit_Mdid implements IIdentifierListener{
    private MdidCallback mMdidCallback;
    
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        Log.i("msg","OnSupport, isSupport == "+isSupport);
        // When the device is unsupported or there is no supplier, the callback gets null and no
        // supplier is shut down.
        if(!isSupport | _supplier == null){
            if(mMdidCallback != null)
                mMdidCallback.result(null);
            return;
        }
                        
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        
        JSONObject object = new JSONObject();
        try {
            // getValue turns a null or empty id into "", so each key is present, e.g.
            // {"oaid":"abc","vaid":"","aaid":""}.
            object.put("oaid", getValue(oaid));
            object.put("vaid", getValue(vaid));
            object.put("aaid", getValue(aaid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (object.length() > 0 && mMdidCallback != null) {
        	mMdidCallback.result(object.toString());
        } else {
            if (mMdidCallback != null)
            	mMdidCallback.result(null);
        }
        
        _supplier.shutDown();

    }
    
    public boolean getDeviceCode(Context mContext, MdidCallback mCallback){
        mMdidCallback = mCallback;
        long offsettime = System.currentTimeMillis();
        // An exception thrown by InitSdk comes back as 1008615, which the check below also treats
        // as failure.
        int nres = CallFromReflect(mContext);
        Log.i("msg","getDeviceCode, nres == "+nres+", offsettime == "+(System.currentTimeMillis() - offsettime));
        // 这些返回码表示初始化失败
        return !(nres == 1008613 | nres == 1008612 | nres == 1008611 | nres == 1008615);
    }
    
    private int CallFromReflect(Context mContext) {
        try {
            return  MdidSdkHelper.InitSdk(mContext, true, this);
        } catch (Exception e) {
        	Log.i("msg","CallFromReflect is error, e == "+e);
            return 1008615;
        }
    }
    
    private String getValue(String id) {
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "";
    }
    
    public interface MdidCallback {
        void result(String paramString);
    }
}
