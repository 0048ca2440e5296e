/* Stand-in for OkGo 3.0.x (not served by this registry): download progress; totalSize is -1 when unknown. */
package com.lzy.okgo.model;

public final class Progress {
    public final long currentSize;
    public final long totalSize;
    public final float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? Math.min(1f, currentSize / (float) totalSize) : 0f;
    }
}
