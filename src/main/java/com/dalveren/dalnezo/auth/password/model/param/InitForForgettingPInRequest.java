/*
 * Request body that starts the forgotten-PIN flow with two string fields; toString prints both
 * values.
 */
package com.dalveren.dalnezo.auth.password.model.param;

public class InitForForgettingPInRequest {
  public String shopee_df;
  public String tongdun_blackbox;
  @Override
  public String toString() {
    return "InitForForgettingPInRequest{" +
        "shopee_df='" + shopee_df + '\'' +
        ", tongdun_blackbox='" + tongdun_blackbox + '\'' +
        '}';
  }
}
