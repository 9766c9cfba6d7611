/*
 * Interceptor contract: intercept reads the request from a Chain and must return a non-null
 * GatewayResponse or throw IOException.
 */
package app.gateway2;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface Interceptor2 {

  @NonNull
  GatewayResponse<?> intercept(@NonNull Chain chain) throws IOException;

  interface Chain {
    @NonNull
    GatewayRequest<?> request();
  }
}
