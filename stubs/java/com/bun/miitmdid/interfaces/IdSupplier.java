/* Stand-in for the MSA OAID SDK (never rebuilt; native): the device id supplier. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
