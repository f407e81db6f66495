/* Stand-in for the MSA device-id SDK's InnerIdSupplier (what vendor suppliers implement). */
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface InnerIdSupplier extends IdSupplier {
	boolean b();

	void a(SupplierListener listener);

	String getUDID();
}
