/*
 * Wraps the rest of the chain so each request is reported to the logger. A thrown exception is
 * reported along with the request and then rethrown. A returned response is reported as an
 * exchange. Before reporting, bodies flagged as encrypted are replaced by an encrypted copy.
 */
package app.intercept;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import app.gateway.CryptoManager;
import app.log3.NetworkLogger;
import app.gateway.interceptor.Interceptor2;
import network.model.ContentBody;
import network.model.Request2;
import network.model.Response2;

/**
 * Report errors and exchanges when sending requests.
 */
public class ErrorReportInterceptor implements Interceptor2 {

    public final NetworkLogger reporter;

    public ErrorReportInterceptor(NetworkLogger reporter) {
        this.reporter = reporter;
    }

    @Override
    @NonNull
    public Response2 intercept(@NonNull Chain chain) throws IOException {
        Request2 request = chain.request();
        Response2 response;

        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            if (reporter != null) {
                reporter.logError(request, decodeBody(request.getBody()), e);
            }
            throw e;
        }

        if (reporter != null) {
            // The exchange pairs response.getRequest() with the body of the request read at the
            // start. A null reporter skips reporting on both the success and failure paths.
            reporter.logExchange(response.getRequest(), decodeBody(request.getBody()), response);
        }

        return response;
    }

    /**
     * 处理msgbody，如果内容需要加密就加密，如果不需要加密就原样返回
     *
     * @param msgBody 未加密的msgbody
     * @return 处理后的msgbody
     */
    public final ContentBody decodeBody(@Nullable ContentBody msgBody) {
        if (msgBody == null) {
            return null;
        }
        byte[] bytes = msgBody.getContent();
        // A body whose content is null is returned as is, even when it is flagged encrypted. The
        // given object is never modified; encryption produces a new ContentBody with the same
        // content type.
        if (bytes != null && msgBody.isEncrypted()) {
            byte[] encrypted = CryptoManager.getInstance().encrypt(bytes);
            return new ContentBody(encrypted, msgBody.getContentType());
        }
        return msgBody;
    }
}
