/*
 * Builds multi-line text logs of network exchanges and failures. A Builder collects LogFormatters
 * in order, and the logger copies that list. logExchange and logError assemble request text, then
 * response or exception text, and pass the result to write, which logs at info or warn level under
 * the NetworkClient tag. A non-JSON request tag and any response data are offered to the
 * formatters in order until one returns true.
 */
package app.log3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.gateway2.GatewayResponse;

import logging.Logger2;
import http.headers.LogUtils2;
import http.headers.StringUtils;

import network.model.ContentBody;
import network.model.Request2;
import network.model.Response2;

public class NetworkLogger
{
    /**
     * References are copied into a new list at construction, so formatters added to the Builder
     * afterwards do not reach this logger.
     */
    public final List<LogFormatter> formatters;

    public NetworkLogger(final Builder builder) {
        this.formatters = new ArrayList<LogFormatter>();
        this.formatters.addAll(builder.formatters);
    }

    /**
     * Appends, in order: a leading blank line, the URL, the method, the headers, the content type
     * or a null-body note, an optional timestamp and the body.
     */
    public final void appendRequest(@NonNull final StringBuilder sb, @NonNull final Request2 request2, @Nullable final ContentBody contentBody) {
        sb.append(" \n");
        sb.append(request2.getUrl());
        sb.append("\n");
        sb.append("request -> Method: ");
        sb.append(request2.getMethod());
        sb.append("\n");
        sb.append("request -> Header: ");
        sb.append("\n");
        final Map<String, String> headers = request2.getHeaders();
        if (headers != null) {
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                // Null map entries are skipped rather than printed.
                if (entry != null) {
                    sb.append("  ");
                    sb.append(entry.getKey());
                    sb.append(": ");
                    sb.append(entry.getValue());
                    sb.append("\n");
                }
            }
        }
        if (contentBody != null) {
            sb.append("  Content-Type: ");
            sb.append(contentBody.getContentType());
            sb.append("\n");
        }
        else {
            sb.append("  Request body is null");
            sb.append("\n");
        }
        // The getTimeout value is printed as epoch milliseconds, and only when it is positive; 0
        // or a negative value omits the line.
        final long timeout = request2.getTimeout();
        if (timeout > 0L) {
            sb.append("request -> RequestTimestamp: ");
            sb.append(timeout);
            sb.append(" (");
            // A new SimpleDateFormat is built for each call because instances of that class are
            // not thread-safe to share. It formats in the device's default time zone.
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeout)));
            sb.append(")\n");
        }
        sb.append("request -> Body: ");
        sb.append("\n");
        // The content type must match this exact string, including case and spacing, and the
        // content must be non-empty. A body sent as plain application/json therefore falls to the
        // tag path below.
        if (contentBody != null && "application/json; charset=UTF-8".equals(contentBody.getContentType()) && contentBody.getContent() != null && contentBody.getContent().length > 0) {
            try {
                LogUtils2.appendFormatted(sb, new String(contentBody.getContent(), "utf-8"));
                sb.append('\n');
            }
            catch (Throwable t) {
                sb.append("fail to parse content of body: ");
                sb.append(t.toString());
                sb.append('\n');
            }
        }
        else {
            final Object tag = request2.getTag();
            // the first formatter that accepts the object writes it
            final Iterator<LogFormatter> iterator = this.formatters.iterator();
            // The empty loop body is intended: each formatter is tried until one returns true.
            // With no formatters, or none that accepts the tag, nothing follows the Body line.
            while (iterator.hasNext() && !iterator.next().format(sb, tag)) {
            }
        }
    }

    /**
     * Appends the status line, the headers, an optional server timestamp, then the content
     * section.
     */
    public final void appendResponse(@NonNull final StringBuilder sb, @NonNull final Response2 response2) {
        sb.append("response <- ");
        sb.append(response2.getUrl());
        sb.append(" ");
        sb.append(response2.getStatusCode());
        final String message = response2.getMessage();
        // The message is added after the status code only when StringUtils.isEmpty reports it
        // non-empty.
        if (!StringUtils.isEmpty(message)) {
            sb.append(" ");
            sb.append(message);
        }
        sb.append("\n");
        sb.append("response <- Header: ");
        sb.append("\n");
        final Map<String, String> headers = response2.getHeaders();
        if (headers != null) {
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry != null) {
                    sb.append("  ");
                    sb.append(entry.getKey());
                    sb.append(": ");
                    sb.append(entry.getValue());
                    sb.append("\n");
                }
            }
        }
        final GatewayResponse result = response2.getResult();
        if (result != null) {
            final long serverTimestamp = result.getServerTimestamp();
            if (serverTimestamp > 0L) {
                sb.append("response <- ServerTimestamp: ");
                sb.append(serverTimestamp);
                sb.append(" (");
                // server timestamp is in seconds
                sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(serverTimestamp * 1000L)));
                sb.append(")\n");
            }
        }
        sb.append("response <- Content: ");
        sb.append("\n");
        if (result != null) {
            final Object data = result.getData();
            // Without data, the code, msg and error data are printed in a brace block instead of
            // going through the formatters.
            if (data == null) {
                sb.append("{\n  code: ");
                sb.append(result.getCode());
                sb.append(",\n  msg: ");
                sb.append(result.getMsg());
                sb.append(",\n  data: ");
                sb.append(result.getErrorData());
                sb.append("\n}\n");
            }
            else {
                final Iterator<LogFormatter> iterator = this.formatters.iterator();
                // If no formatter accepts the data, the Content line is followed by nothing.
                while (iterator.hasNext() && !iterator.next().format(sb, data)) {
                }
            }
        }
        else {
            sb.append("converted response is null.\n");
        }
    }

    /**
     * true logs at info level and false at warn level, both under the NetworkClient tag.
     */
    public final void write(final boolean b, final String s) {
        if (b) {
            Logger2.info("NetworkClient", s);
            return;
        }
        Logger2.warn("NetworkClient", s);
    }

    /**
     * Always logs at warn level. The stack trace is printed separately after the log text, and
     * only when there is a throwable.
     */
    public void logError(final Request2 request2, @Nullable final ContentBody contentBody, final Throwable t) {
        final StringBuilder sb = new StringBuilder();
        if (request2 != null) {
            this.appendRequest(sb, request2, contentBody);
        }
        else {
            sb.append("request is null.\n");
        }
        sb.append("\n");
        if (t != null) {
            sb.append("Exception: ");
            sb.append(t.toString());
            sb.append("\n");
        }
        else {
            sb.append("exception is null.\n");
        }
        sb.append("\n");
        this.write(false, sb.toString());
        if (t != null) {
            t.printStackTrace();
        }
    }

    /**
     * Logs at info level only when the response exists and reports success; a null or failed
     * response logs at warn level.
     */
    public void logExchange(final Request2 request2, @Nullable final ContentBody contentBody, final Response2 response2) {
        final StringBuilder sb = new StringBuilder();
        if (request2 != null) {
            this.appendRequest(sb, request2, contentBody);
        }
        else {
            sb.append("request is null.\n");
        }
        sb.append("\n");
        if (response2 != null) {
            this.appendResponse(sb, response2);
        }
        else {
            sb.append("response is null.\n");
        }
        sb.append("\n");
        this.write(response2 != null && response2.isSuccessful(), sb.toString());
    }

    /**
     * The order of addFormatter calls is the order in which the formatters are tried.
     */
    public static class Builder
    {
        public final List<LogFormatter> formatters;

        public Builder() {
            this.formatters = new ArrayList<LogFormatter>();
        }

        public Builder addFormatter(final LogFormatter o) {
            LogUtils2.checkNotNull(o, "formatter can't be null");
            this.formatters.add(o);
            return this;
        }

        public NetworkLogger build() {
            return new NetworkLogger(this);
        }
    }
}
