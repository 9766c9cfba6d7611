package proto.wire;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.wire.Message;

import java.io.IOException;

/**
 * The message type is returned alongside the decoded message. Input may be null, but the result
 * must not be.
 */
public interface MessageParser<T extends Message> {

  /**
   * Try parsing the bytes into message
   *
   * @param bytes The raw bytes which should be wire-format message.
   * @return A pair of the message type and the message.
   * @throws IOException IO error when parsing.
   */
  @NonNull
  Pair<String, T> parse(@Nullable byte[] bytes) throws IOException;
}
