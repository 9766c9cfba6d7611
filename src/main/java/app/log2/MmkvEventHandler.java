package app.log2;

import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

/**
 * Callbacks for MMKV logging and file recovery. The returned MMKVRecoverStrategic tells MMKV
 * whether to discard a damaged file or try to recover it.
 */
public interface MmkvEventHandler {
    /**
     * The callback when appeared a log message.
     *
     * @param level        Log level.
     * @param tag          Log tag, a simpler name of java class.
     * @param javaCodeLine Location of java code.
     * @param funcName     Function name.
     * @param msg          Log text message.
     */
    void mmkvLog(MMKVLogLevel level, String tag, int javaCodeLine, String funcName, String msg);

    /**
     * The callback when mmkv file length scanning found that
     * the length is incorrect.
     *
     * @param libFileName Library file name.
     * @return Recover policy for further operation.
     */
    MMKVRecoverStrategic onMMKVFileLengthError(String libFileName);

    /**
     * The callback when mmkv files' crc scanning is wrong.
     *
     * @param libFileName Library file name.
     * @return Recover policy for further operation.
     */
    MMKVRecoverStrategic onMMKVCRCCheckFail(String libFileName);

    /**
     * Whether log messages are needed.
     */
    boolean wantLogRedirecting();

}
