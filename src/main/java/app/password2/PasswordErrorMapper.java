/*
 * Converts server error codes into the SDK's password error codes. Each flow-specific method
 * returns mapErrorCode for the same input, so all PIN flows share one table and differ only in
 * annotations.
 */
package app.password2;

import com.dalveren.dalnezo.auth.common.type.NetRemoteErrorCode;
import com.dalveren.dalnezo.auth.password.model.type.PasswordErrorCode;

@SuppressWarnings("ALL")
public class PasswordErrorMapper {
  @PasswordErrorCode
  public static int mapPreCheckError(int errCode) {
    return mapErrorCode(errCode);
  }

  @PasswordErrorCode
  public static int mapInitForgetError(int errCode) {
    return mapErrorCode(errCode);
  }

  @PasswordErrorCode
  public static int mapSendOtpError(int errCode) {
    return mapErrorCode(errCode);
  }

  /**
   * The annotation marks the input rather than the result, but the mapping comes from the same
   * table.
   */
  public static int mapSetPinError(@NetRemoteErrorCode int errCode) {
    return mapErrorCode(errCode);
  }

  @PasswordErrorCode
  public static int mapVerifyForgetError(int errCode) {
    return mapErrorCode(errCode);
  }

  @PasswordErrorCode
  public static int mapVerifyOtpError(int errCode) {
    return mapErrorCode(errCode);
  }

  @PasswordErrorCode
  public static int mapVerifyPinError(int errCode) {
    return mapErrorCode(errCode);
  }


  // Maps server error codes to password error codes; unknown codes map to 0.
  public static int mapErrorCode(@NetRemoteErrorCode int errCode) {
    // Several server codes share a result: 99501 to 99504 and 99507 all give 14, while 99505 is
    // not listed and gives 0. 102002 gives 16 here, though retrySetPin treats it as success before
    // any mapping.
    switch (errCode) {
      case 99501:
      case 99502:
      case 99503:
      case 99504:
      case 99507:
        return 14;
      case 99506:
        return 10;
      case 99508:
        return 19;
      case 99561:
        return 18;
      case 99701:
        return 20;
      case 100022:
        return 21;
      case 102001:
        return 11;
      case 102002:
        return 16;
      case 102003:
        return 1;
      case 102009:
        return 2;
      case 102010:
        return 17;
      case 102012:
        return 4;
      case 102015:
        return 3;
      case 102022:
        return 7;
      case 102025:
        return 22;
      case 102026:
        return 23;
    }
    return 0;
  }
}
