/*
 * Gson adapter for Boolean fields that also accepts numbers and strings, so servers sending 1/0 or
 * "true" still map to a Boolean.
 */
package com.dalveren.foody.driver.network.vn;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

class BooleanAdapter extends TypeAdapter<Boolean> {
  public BooleanAdapter() {
  }

  @Override
  public Boolean read(JsonReader reader) throws IOException {
    JsonToken jsonToken = reader.peek();
    switch (jsonToken) {
      case BOOLEAN:
        return reader.nextBoolean();
      // nextInt accepts only integral values within int range, so 0.5 makes the read throw instead
      // of yielding true.
      case NUMBER:
        // Any non-zero number is treated as true
        return reader.nextInt() != 0;
      case STRING:
        // Boolean.valueOf gives true only for "true" in any case, so "1" or "yes" read as false.
        return Boolean.valueOf(reader.nextString());
      case NULL:
        reader.nextNull();
        return null;
      default:
        // Arrays, objects and other tokens fail here, and the token is left unconsumed.
        throw new IllegalStateException(
            "Expected BOOLEAN or NUMBER but was " + jsonToken);
    }
  }

  @Override
  public void write(JsonWriter writer, Boolean value) throws IOException {
    if (value == null) {
      writer.nullValue();
    } else {
      writer.value(value);
    }
  }
}
