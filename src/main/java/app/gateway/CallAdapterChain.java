/*
 * Picks a converter for a request by asking each registered Converter.Factory, in the order they
 * were added, and returning the first non-null result. The Builder collects factories, rejecting
 * null through LogUtils2.checkNotNull, and build copies its list into the new chain.
 */
package app.gateway;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import converter.Converter;
import http.headers.LogUtils2;
import network.model.Request2;

public class CallAdapterChain {

    public final List<Converter.Factory> factories = new ArrayList<>();

    public CallAdapterChain(Builder builder){
        factories.addAll(Builder.readFactories(builder));
    }

    @SuppressWarnings("unchecked")
    public Converter<Object, ?> createAdapter(@NonNull GatewayConfig config, @NonNull Request2 req) {
        // Order matters: an earlier factory shadows any later one that would also accept the same
        // config and request.
        for (Converter.Factory factory : factories) {
            Converter<?, ?> adapter = factory.create(config, req);
            if (adapter != null) {
                return (Converter<Object, ?>) adapter;
            }
        }
        // Reached when the list is empty or every factory returned null for this request.
        throw new IllegalArgumentException("can't convert request: " + req + " and response type: " + req.getResponseType());
    }

    public static class Builder {

        public final List<Converter.Factory> factories = new ArrayList<>();

        public Builder addFactory(Converter.Factory factory) {
            LogUtils2.checkNotNull(factory, "factory can't be null");
            factories.add(factory);
            return this;
        }

        public static List<Converter.Factory> readFactories(Builder builder){
            return builder.factories;
        }

        public CallAdapterChain build() {
            return new CallAdapterChain(this);
        }
    }
}
