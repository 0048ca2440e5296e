/* Stand-in for EasyFloat 2.0.x (not served by this registry): edge snapping; DEFAULT leaves the float where it is dropped. */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /**
     * EasyFloat also has edge-snapping patterns such as LEFT and RIGHT.
     */
    DEFAULT
}
