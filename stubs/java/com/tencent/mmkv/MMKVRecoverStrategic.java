// Stand-in for the MMKV library (native code can't load on the JVM): what to do with a damaged store file.
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard, OnErrorRecover
}
