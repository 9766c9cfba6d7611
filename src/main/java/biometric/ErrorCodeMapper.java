/*
 * Maps a network error code to a biometric error code: 102014 becomes 90002, and every other
 * value, including unknown ones, becomes 90000.
 */
package biometric;

import com.dalveren.dalnezo.auth.biometric.model.type.BiometricErrorCode;
import com.dalveren.dalnezo.auth.common.type.NetRemoteErrorCode;

public class ErrorCodeMapper {

    @BiometricErrorCode
    public static int mapErrorCode(@NetRemoteErrorCode int netRemoteErrorCode) {
        int errorCode;
        switch (netRemoteErrorCode) {
            case 102014:
                errorCode = 90002;
                break;
            default:
                errorCode = 90000;
                break;
        }
        return errorCode;
    }
}
