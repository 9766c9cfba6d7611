package com.dalveren.apms.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The APMS upload message in protobuf wire format: Info carries the cached report payloads (each
 * an encoded report), as repeated bytes field 1.
 */
public final class Monitor {

    private Monitor() {
    }

    public static final class Info {
        private final List<ByteString> payloads;

        private Info(List<ByteString> payloads) {
            this.payloads = payloads;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public List<ByteString> getPayloadsList() {
            return Collections.unmodifiableList(payloads);
        }

        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CodedOutputStream coded = CodedOutputStream.newInstance(out);
            try {
                for (ByteString payload : payloads) {
                    coded.writeBytes(1, payload);
                }
                coded.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }

        public static final class Builder {
            private final List<ByteString> payloads = new ArrayList<>();

            public Builder addAllPayloads(Iterable<ByteString> values) {
                for (ByteString value : values) {
                    payloads.add(value);
                }
                return this;
            }

            public Info build() {
                return new Info(new ArrayList<>(payloads));
            }
        }
    }
}
