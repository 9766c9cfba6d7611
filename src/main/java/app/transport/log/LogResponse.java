package app.transport.log;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Reader;

public abstract class LogResponse {

  public abstract long getNextRequestWaitMillis();

  /** Creates a LogResponse from <code>nextRequestWaitMillis</code>.
   *
   * @return LogResponse
   */
  public static LogResponse create(long nextRequestWaitMillis) {
    return new AutoValue_LogResponse(nextRequestWaitMillis);
  }

  /**
   * Decodes <code>LogResponse</code> from a JSON reader.
   *
   * @return LogResponse
   * @throws IOException if the field is missing or the input cannot be read
   */
  @NonNull
  public static LogResponse fromJson(@NonNull Reader input) throws IOException {
    JsonReader reader = new JsonReader(input);
    try {
      long nextRequestWaitMillis;
      reader.beginObject();
      while (reader.hasNext()) {
        String key = reader.nextName();
        // Returns on the first matching key. Any fields after it are never read.
        if (key.equals("nextRequestWaitMillis")) {
          // The value may arrive as a JSON number or as a quoted string. A string that is not a
          // number throws NumberFormatException, not IOException.
          if (reader.peek() == JsonToken.STRING) {
            nextRequestWaitMillis = Long.parseLong(reader.nextString());
          } else {
            nextRequestWaitMillis = reader.nextLong();
          }
          return LogResponse.create(nextRequestWaitMillis);
        } else {
          reader.skipValue();
        }
      }
    } finally {
      // Runs on the early return and on errors too, so the underlying Reader is always closed.
      reader.close();
    }

    // Reached when the object ends without the field, which includes an empty object.
    throw new IOException("Response is missing nextRequestWaitMillis field.");
  }
}
