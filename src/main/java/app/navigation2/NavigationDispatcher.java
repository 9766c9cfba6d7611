package app.navigation2;

import k9.j_2;

import app.json4.Destination;
import app.model.RecordBuilder;

public interface NavigationDispatcher {
    /**
     * Implementations receive the destination, its parameters and the record builder together in
     * one call.
     */
    void navigate(Destination destination, j_2 parameters, RecordBuilder holder);
}
