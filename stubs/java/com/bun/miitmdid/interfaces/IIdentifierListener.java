/* Stand-in for the MSA OAID SDK (never rebuilt; native): the result listener of InitSdk. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
