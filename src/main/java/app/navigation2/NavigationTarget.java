/*
 * Contract for a named screen that receives a result code, payload and JSON extras.
 */
package app.navigation2;

import com.google.gson.JsonObject;

public interface NavigationTarget<Param> {
    public String getScreenName();

    public void onNavigationResult(
            int code,
            String payload,
            JsonObject extra);
}
