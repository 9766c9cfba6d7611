package app.intercept;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.gateway.CallAdapterChain;
import app.gateway2.GatewayResponse;
import app.gateway.interceptor.Interceptor2;
import converter.Converter;
import logging.Logger2;
import http.headers.MethodUtils;
import http.headers.StringUtils;
import net.synovel.RequestConverterFactory;
import net.synovel.ResponseConverterFactory;
import network.model.Request2;
import network.model.Response2;
import network.model.ResponseBody2;
import cache.CachePlugin;
import valvanor.GsonRequestBodyConverterFactory;
import timeout.TimeoutPlugin;
import logging.LoggingPlugin;
import protocol.ProtocolPlugin;
import app.gateway.GatewayConfig;

/**
 * Interceptor for data formatting, convert request object to
 * bytes when sending, and convert the response body to
 * Java object.
 */
public class DataFormatInterceptor implements Interceptor2 {

    private static final String TAG = "DataFormatInterceptor";

    private static final int RESULT_SERVER_ERROR = -1;
    private static final int RESULT_NO_NETWORK = -2;
    private static final int RESULT_INTERNAL_ERROR = -3;

    /**
     * Built once per interceptor. The chain parameter of intercept shadows this field, which is
     * why the code below uses this.chain.
     */
    public final CallAdapterChain chain;

    public DataFormatInterceptor() {
        chain = new CallAdapterChain.Builder()
                .addFactory(new ResponseConverterFactory())
                .addFactory(new RequestConverterFactory())
                .addFactory(new LoggingPlugin())
                .addFactory(new ProtocolPlugin())
                .addFactory(new CachePlugin())
                .addFactory(new TimeoutPlugin())
                .addFactory(new GsonRequestBodyConverterFactory())
                .build();
    }

    @Override
    @NonNull
    public Response2 intercept(@NonNull Chain chain) throws IOException {
        Request2 request = chain.request();

        // Translate Request object to byte[], and translate api's response byte[]
        // to object with explicitly declared type.
        GatewayConfig gatewayConfig = request.getSerializer();
        // May be null. Then the body is not encoded, and buildResponse reports that no processor
        // was found.
        Converter<Object, ?> converter = this.chain.createAdapter(gatewayConfig, request);

        // 1. encode request body
        if (converter != null && MethodUtils.hasBody(request.getMethod())) {
            // The request tag is the object that gets serialized into the body.
            Object requestData = request.getTag();
            request.setBody(converter.convertRequest(requestData));
        }

        // 2. proceed request to next chain
        Response2 response = chain.proceed(request);

        // 3. decode response body
        if (response.getResult() == null) {
            // Only runs when no stage has set a result yet; an existing result is kept as is.
            GatewayResponse<?> result = buildResponse(response, converter);
            response.setResult(result);
        }

        return response;
    }

    /**
     * Build the error message information of result.
     *
     * <p>The calling occasion is that the response is at a HTTP
     * failure state.</p>
     *
     * @param httpResponse HTTP response object.
     * @param decoder      Response body, nullable.
     * @return Error message.
     */
    public final String buildErrorMessage(@NonNull Response2 httpResponse, ResponseBody2 decoder) {
        StringBuilder errorInfo = new StringBuilder();

        // 1. append the error message
        String errorMessage = httpResponse.getMessage();
        // A non-empty status message wins, and the body is then not read at all.
        if (!StringUtils.isEmpty(errorMessage)) {
            return errorInfo.append(errorMessage).toString();
        }

        // 2. append the raw error body
        if (decoder == null) {
            return errorInfo.append("Message and Body are both empty.").toString();
        }

        try {
            // 2.1 try to flush raw response body into string
            errorInfo.append(decoder.getString());
        } catch (Exception e) {
            Logger2.error(TAG, e);
            // If the exception has no message, StringBuilder appends the text "null".
            errorInfo.append(e.getMessage());
        }

        return errorInfo.toString();
    }

    /**
     * Build correct gateway-response object, checking the
     * status code and decode the result.
     *
     * <p>The decoding route is:</p>
     * <ol>
     * <li>Check http status.</li>
     * <li>Decode response body to result.</li>
     * </ol>
     *
     * @param httpResponse HTTP-Response.
     * @param converter    the response body deserializer.
     * @return GatewayResponse object with user-level result object.
     */
    @NonNull
    public final GatewayResponse<?> buildResponse(@NonNull Response2 httpResponse, Converter<Object, ?> converter) {
        GatewayResponse<Object> gatewayResponse = new GatewayResponse<>();
        ResponseBody2 decoder = httpResponse.getDecoder();
        gatewayResponse.setHttpStatus(httpResponse.getStatusCode());

        // 1. check http status
        if (!httpResponse.isHttpSuccess()) {
            int status = httpResponse.getStatusCode();
            // Codes of 500 and up collapse to RESULT_SERVER_ERROR. Lower failing statuses pass
            // through, so 404 stays 404.
            gatewayResponse.setCode(status >= 500 ? RESULT_SERVER_ERROR : status);
            gatewayResponse.setMsg(buildErrorMessage(httpResponse, decoder));
            return gatewayResponse;
        }

        // 2. check body and post-processor
        gatewayResponse.setCode(httpResponse.getCode());
        // From here on, msg holds the raw body and code holds the body-level code, while the HTTP
        // status stays in httpStatus.
        gatewayResponse.setMsg(httpResponse.getRawBody());
        gatewayResponse.setErrorData(httpResponse.getErrorMessage());
        gatewayResponse.setServerTimestamp(httpResponse.getRequestTime());
        gatewayResponse.addHeaders(httpResponse.getHeaders());

        if (decoder == null || converter == null) {
            String reason = decoder == null ?
                    "response body is null." : "no data format processor to process response.";
            // An error the server already reported stays in errorData, and the local reason is
            // only logged. Both failure paths below follow the same rule.
            if (StringUtils.isEmpty(gatewayResponse.getErrorData())) {
                gatewayResponse.setErrorData(reason);
            } else {
                Logger2.warn(TAG, reason);
            }

            // The code is replaced only when the server sent none.
            if (!httpResponse.hasResultCode()) {
                gatewayResponse.setCode(RESULT_NO_NETWORK);
            }
            return gatewayResponse;
        }

        // 3. convert response.
        try {
            // Data is stored even when null; the null case is then flagged below.
            final Object realResult = converter.convertResponse(decoder);
            gatewayResponse.setData(realResult);

            if (realResult == null) {
                // 解码结果出问题了
                String errorMessage = "the result of converting response body is null.";

                if (StringUtils.isEmpty(gatewayResponse.getErrorData())) {
                    // errorData为空时，用此信息作为errorData。
                    gatewayResponse.setErrorData(errorMessage);
                } else {
                    Logger2.warn(TAG, errorMessage);
                }

                if (!httpResponse.hasResultCode()) {
                    gatewayResponse.setCode(RESULT_INTERNAL_ERROR);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);

            String exceptionMessage = e.getMessage();
            if (StringUtils.isEmpty(gatewayResponse.getErrorData())) {
                gatewayResponse.setErrorData(exceptionMessage);
            } else {
                Logger2.warn(TAG, exceptionMessage);
            }

            if (!httpResponse.hasResultCode()) {
                // if the result of decoding body is error, overwriting the result.
                if (e instanceof IOException) {
                    gatewayResponse.setCode(RESULT_NO_NETWORK);
                } else {
                    gatewayResponse.setCode(RESULT_INTERNAL_ERROR);
                }
            }
        }
        return gatewayResponse;
    }
}
