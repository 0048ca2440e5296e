/* Stand-in for the OAID SDK's native library (libmsaoaidsec.so): empty, so that
   System.loadLibrary("msaoaidsec") in OaidHelper succeeds; the SDK's Java stand-in does the rest. */
