/*
 * Empty response type with no fields, so it carries no data.
 */
package com.dalveren.dalnezo.auth.password.model.param;

public class SendOtpResponse {
}
