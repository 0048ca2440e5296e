/* Stand-in for Boxing 1.0.x (not served by this registry): passed to IBoxingMediaLoader.displayRaw. */
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
}
