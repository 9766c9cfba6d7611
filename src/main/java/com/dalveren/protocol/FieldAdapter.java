package com.dalveren.protocol;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import okio.ByteString;

/**
 * The proto2 wire format of a message of this package, given as a table of its fields (tag, scalar
 * adapter, getter); decoding hands the read values, in table order, to the message's factory.
 * Unknown fields are kept.
 */
public final class FieldAdapter<M extends Message<M, ?>> extends ProtoAdapter<M> {

    public interface Getter<M> {
        Object get(M message);
    }

    public interface Factory<M> {
        M create(Object[] values, ByteString unknownFields);
    }

    private static final class Field<M> {
        final int tag;
        final ProtoAdapter<Object> adapter;
        final Getter<M> getter;
        final boolean repeated;

        @SuppressWarnings("unchecked")
        Field(int tag, ProtoAdapter<?> adapter, Getter<M> getter, boolean repeated) {
            this.tag = tag;
            this.adapter = (ProtoAdapter<Object>) adapter;
            this.getter = getter;
            this.repeated = repeated;
        }
    }

    private final List<Field<M>> fields = new ArrayList<>();
    private final Factory<M> factory;

    public FieldAdapter(Class<M> type, Factory<M> factory) {
        super(FieldEncoding.LENGTH_DELIMITED, type);
        this.factory = factory;
    }

    public FieldAdapter<M> field(int tag, ProtoAdapter<?> adapter, Getter<M> getter) {
        fields.add(new Field<>(tag, adapter, getter, false));
        return this;
    }

    public FieldAdapter<M> repeated(int tag, ProtoAdapter<?> adapter, Getter<M> getter) {
        fields.add(new Field<>(tag, adapter, getter, true));
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int encodedSize(M value) {
        int size = 0;
        for (Field<M> f : fields) {
            Object v = f.getter.get(value);
            if (v == null) continue;
            size += f.repeated
                    ? f.adapter.asRepeated().encodedSizeWithTag(f.tag, (List<Object>) v)
                    : f.adapter.encodedSizeWithTag(f.tag, v);
        }
        return size + value.unknownFields().size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void encode(ProtoWriter writer, M value) throws IOException {
        for (Field<M> f : fields) {
            Object v = f.getter.get(value);
            if (v == null) continue;
            if (f.repeated) {
                f.adapter.asRepeated().encodeWithTag(writer, f.tag, (List<Object>) v);
            } else {
                f.adapter.encodeWithTag(writer, f.tag, v);
            }
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    @SuppressWarnings("unchecked")
    public M decode(ProtoReader reader) throws IOException {
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            if (fields.get(i).repeated) values[i] = new ArrayList<>();
        }
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            int index = -1;
            for (int i = 0; i < values.length; i++) {
                if (fields.get(i).tag == tag) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                reader.readUnknownField(tag);
                continue;
            }
            Field<M> f = fields.get(index);
            Object v = f.adapter.decode(reader);
            if (f.repeated) {
                ((List<Object>) values[index]).add(v);
            } else {
                values[index] = v;
            }
        }
        ByteString unknown = reader.endMessageAndGetUnknownFields(token);
        return factory.create(values, unknown);
    }

    /** e.g. "ResponseCommon{1=abc, 2=0}": the set fields by tag. */
    @Override
    public String toString(M value) {
        StringBuilder out = new StringBuilder(value.getClass().getSimpleName()).append('{');
        String separator = "";
        for (Field<M> f : fields) {
            Object v = f.getter.get(value);
            if (v == null) continue;
            out.append(separator).append(f.tag).append('=').append(v);
            separator = ", ";
        }
        return out.append('}').toString();
    }

    @Override
    public M redact(M value) {
        return value;
    }
}
