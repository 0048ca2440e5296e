/* Stand-in for Downloader 4.1.x (not served by this registry): progress listener of a download. */
package com.download.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface DownloadingListener {
    /** Marks onProgress as run on the main thread (every callback of this stand-in is). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface MainThread {
    }

    void onProgress(String url, long downloaded, long length, long usedTime);
}
