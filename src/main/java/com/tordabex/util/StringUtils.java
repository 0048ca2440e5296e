package com.tordabex.util;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValid(String text) {
        return isNotEmpty(text);
    }
}
