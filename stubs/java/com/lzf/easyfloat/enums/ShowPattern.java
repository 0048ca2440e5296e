/* Stand-in for EasyFloat 2.0.x (not served by this registry): when the float is shown; ALL_TIME is a system overlay. */
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /**
     * EasyFloat also has CURRENT_ACTIVITY, FOREGROUND and BACKGROUND.
     */
    ALL_TIME
}
