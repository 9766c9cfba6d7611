/*
 * Request body for changing the PIN: an auth code, the new PIN and two further strings. toString
 * includes each field's value as it is.
 */
package com.dalveren.dalnezo.auth.password.model.param;

public class ChangePinRequest {
    public String auth_code;
    public String new_pin;
    public String shopee_df;
    public String tongdun_blackbox;
    @Override
    public String toString() {
        return "ChangePinRequest{" +
                "auth_code='" + auth_code + '\'' +
                ", new_pin='" + new_pin + '\'' +
                ", shopee_df='" + shopee_df + '\'' +
                ", tongdun_blackbox='" + tongdun_blackbox + '\'' +
                '}';
    }
}
