/*
 * Request body for a PIN change pre-check with two string fields; toString prints both, with null
 * shown as "null".
 */
package com.dalveren.dalnezo.auth.password.model.param;

public class ChangePinPreCheckRequest {
  public String shopee_df;
  public String tongdun_blackbox;
  @Override
  public String toString() {
    return "changePinPreCheckRequest{" +
        "shopee_df='" + shopee_df + '\'' +
        ", tongdun_blackbox='" + tongdun_blackbox + '\'' +
        '}';
  }
}
