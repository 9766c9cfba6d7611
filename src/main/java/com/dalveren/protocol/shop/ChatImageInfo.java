package com.dalveren.protocol.shop;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Content of an image chat message: the image, its thumbnail and the thumbnail's size.
 */
public final class ChatImageInfo extends ProtoMessage<ChatImageInfo, ChatImageInfo.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<ChatImageInfo> ADAPTER = new FieldAdapter<>(ChatImageInfo.class,
            (v, unknown) -> new ChatImageInfo((String) v[0], (String) v[1], (Integer) v[2], (Integer) v[3], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.imageUrl)
            .field(2, ProtoAdapter.STRING, m -> m.thumbUrl)
            .field(3, ProtoAdapter.INT32, m -> m.thumbWidth)
            .field(4, ProtoAdapter.INT32, m -> m.thumbHeight);

    public final String imageUrl;
    public final String thumbUrl;
    public final Integer thumbWidth;
    public final Integer thumbHeight;

    public ChatImageInfo(String imageUrl, String thumbUrl, Integer thumbWidth, Integer thumbHeight, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.imageUrl = imageUrl;
        builder.thumbUrl = thumbUrl;
        builder.thumbWidth = thumbWidth;
        builder.thumbHeight = thumbHeight;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ChatImageInfo, Builder> {
        public String imageUrl;
        public String thumbUrl;
        public Integer thumbWidth;
        public Integer thumbHeight;

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder thumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        public Builder thumbWidth(Integer thumbWidth) {
            this.thumbWidth = thumbWidth;
            return this;
        }

        public Builder thumbHeight(Integer thumbHeight) {
            this.thumbHeight = thumbHeight;
            return this;
        }

        @Override
        public ChatImageInfo build() {
            return new ChatImageInfo(imageUrl, thumbUrl, thumbWidth, thumbHeight, buildUnknownFields());
        }
    }
}
