/* Empty stand-in for the app's native-lib: FFmpegUtils only loads it (System.loadLibrary("native-lib"));
 * none of its native methods is ever called, so the library needs no symbols. */
