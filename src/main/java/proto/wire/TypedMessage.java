package proto.wire;

import com.squareup.wire.Message;

public interface TypedMessage {
    /**
     * get message type for message
     * @return message type
     */
    int getType();

    /**
     * The decoded message whose type getType reports.
     */
    Message getMessage();
}
