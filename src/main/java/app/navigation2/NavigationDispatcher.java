/*
 * Contract for routing to a destination with JSON parameters and a record.
 */
package app.navigation2;

import com.google.gson.JsonObject;

import app.json4.Destination;
import app.model.Record;

public interface NavigationDispatcher {
    void navigate(Destination destination, JsonObject parameters, Record holder);
}
