/*
 * Renders any object as Gson JSON, or the text null when it is null, then appends a newline. It
 * always returns true, so it accepts everything.
 */
package app.log3;

import com.google.gson.Gson;

import http.headers.LogUtils2;

public class JsonFormatter implements LogFormatter
{
    public final Gson gson;

    public JsonFormatter() {
        this.gson = new Gson();
    }

    @Override
    public boolean format(final StringBuilder sb, final Object o) {
        LogUtils2.appendFormatted(sb, (o == null) ? "null" : this.gson.toJson(o));
        sb.append("\n");
        return true;
    }
}
