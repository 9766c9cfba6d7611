package app.navigation2;

import com.google.gson.JsonObject;

import app.json4.Destination;
import app.model.RecordBuilder;

public interface NavigationDispatcher {
    /**
     * Implementations receive the destination, its parameters and the record builder together in
     * one call.
     */
    void navigate(Destination destination, JsonObject parameters, RecordBuilder holder);
}
