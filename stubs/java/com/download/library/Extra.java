/* Stand-in for Downloader 4.1.x (not served by this registry): the settings of one download task. */
package com.download.library;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class Extra {
    final Context context;
    final Map<String, String> headers = new LinkedHashMap<>();
    String url;
    boolean quickProgress;
    boolean enableIndicator;
    boolean autoOpen;
    int retry = 3;
    long blockMaxTime = 60_000L;

    Extra(Context context) {
        this.context = context;
    }
}
