/*
 * Implements InnerIdSupplier entirely with native methods, so every interface call, including the
 * identifier getters and shutDown, runs outside Java. The static access$ methods take an a_2
 * instance. Java code here reads none of the fields after construction.
 */
package com.bun.miitmdid.supplier.b;

import android.content.Context;

import com.bun.miitmdid.supplier.InnerIdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

/**
 * MSA SDK 获取设备标识接口，方法由本地代码实现
 *
 */
public class a_2 implements InnerIdSupplier {

    private boolean f = false;
    private String b = "";
    private String c = "";
    private String d = "";
    private String e = "";
    private Context a;

    /**
     * Only the Context is stored here; the four string fields keep their empty-string initial
     * values and f stays false.
     */
    public a_2(Context a) {
        this.a = a;
    }

    // 本地代码提供的字段访问方法
    static native Context access$3500(a_2 p0);

    static native String access$4700(a_2 p0, String p1);

    static native boolean access$4800(a_2 p0, boolean p1);

    static native String access$4900(a_2 p0);

    static native boolean access$5000(a_2 p0);

    @Override
    public native boolean b();

    @Override
    public native void a(final SupplierListener listener);


    @Override
    public native boolean isSupported();

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();


    @Override
    public native String getUDID();

    @Override
    public native void shutDown();
}
