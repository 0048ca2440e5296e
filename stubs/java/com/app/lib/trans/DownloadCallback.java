/* Stand-in for the virtual-app engine (never rebuilt): result of DownloadManager.download, on the
 * main thread. */
package com.app.lib.trans;

public interface DownloadCallback {
    void onFailure(Exception e);

    void onSuccess(String path);
}
