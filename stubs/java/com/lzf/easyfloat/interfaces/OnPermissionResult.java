/* Stand-in for EasyFloat 2.0.x (not served by this registry): overlay permission answer. */
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
