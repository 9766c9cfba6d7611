package com.dalveren.dalnezo.auth.password.model.param;

import com.dalveren.dalnezo.auth.biometric.model.param.GetUserAuthMethodResult;

/**
 * The auth methods the user has (1 PIN, 2 biometric): the same answer the biometric side reads as
 * GetUserAuthMethodResult, under the PIN API's name.
 */
public class GetUserAuthMethodResponse extends GetUserAuthMethodResult {
}
