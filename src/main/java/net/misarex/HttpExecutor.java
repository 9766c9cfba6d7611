/*
 * Sends one Request2 and returns its Response2, reporting transport failures as IOException.
 */
package net.misarex;

import androidx.annotation.NonNull;

import java.io.IOException;

import network.model.Request2;
import network.model.Response2;

public interface HttpExecutor {

    Response2 execute(@NonNull Request2 request) throws IOException;
}
