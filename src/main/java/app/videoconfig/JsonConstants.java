/*
 * Shared Gson instance and literal empty JSON object and array strings.
 */
package app.videoconfig;

import com.google.gson.Gson;

public class JsonConstants
{
    public static Gson gson= new Gson();

    public static String EMPTY_OBJECT_JSON = "{}";
    public static String EMPTY_ARRAY_JSON = "[]";
}
