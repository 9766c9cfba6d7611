// Stand-in backend (see Backend): an HTTP answer. ok()/fail() give the app's {"code","msg","data"} envelope.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Response {
    static final Gson GSON = new Gson();

    public final int status;
    public final String body;
    public final String contentType;
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** A binary body (an image...): sent instead of body when set. */
    public byte[] bytes;

    public Response(int status, String body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    /** {"code":0,"msg":"success","data":data} */
    public static Response ok(Object data) {
        return envelope(0, "success", data);
    }

    /** {"code":code,"msg":msg}, HTTP 200 (a business error). */
    public static Response fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static Response envelope(int code, String msg, Object data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("msg", msg);
        if (data != null) {
            root.add("data", GSON.toJsonTree(data));
        }
        return json(root);
    }

    public static Response json(Object body) {
        return new Response(200, GSON.toJson(body), "application/json; charset=utf-8");
    }

    /** HTTP 200 with a binary body of that content type. */
    public static Response bytes(byte[] data, String contentType) {
        Response response = new Response(200, "", contentType);
        response.bytes = data;
        return response;
    }

    public static Response status(int status, String text) {
        return new Response(status, text, "text/plain; charset=utf-8");
    }
}
