/*
 * Collects HTTP header names, each mapped to a list of values, through HeadersBuilder, and then
 * wraps that map in a Headers2 instance. The builder's setHeader replaces all values for a name,
 * while addHeader appends one. build() hands the builder's own map to Headers2 without copying it,
 * so the builder and the built object share one map.
 */
package com.dalveren.shpssdk.net.request;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Headers2 {
    /**
     * Keys are compared as exact strings by HashMap, so "Accept" and "accept" are kept as two
     * separate entries.
     */
    private Map<String, List<String>> headers;

    private Headers2(HeadersBuilder builder) {
        headers = HeadersBuilder.getHeaders(builder);
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    /**
     * Leaves the name with exactly one value, dropping any earlier values. Unlike addHeader,
     * neither this nor the builder's setHeader checks for null.
     */
    public void setHeader(String name, String value) {
        headers.remove(name);
        List<String> tempValues = new ArrayList<>();
        tempValues.add(value);
        headers.put(name, tempValues);
    }

    public static final class HeadersBuilder {
        private final Map<String,List<String>> headers;
        public HeadersBuilder() {
            headers = new HashMap<>();
        }

        public HeadersBuilder setHeader(String name, String value) {
            headers.remove(name);
            List<String> tempValues = new ArrayList<>();
            tempValues.add(value);
            headers.put(name, tempValues);
            return this;
        }

        /**
         * Appends to the existing list, so addHeader("A","1") then addHeader("A","2") gives A ->
         * [1, 2]. Null arguments are rejected first with a NullPointerException.
         */
        public HeadersBuilder addHeader(String name, String value) {
            validateHeader(name, value);
            if (headers.containsKey(name)) {
                // A name can be present with a null list (for example put there by another holder
                // of the map), so an empty list is supplied before appending.
                if (headers.get(name) == null) {
                    headers.put(name, new ArrayList<String>());
                }
                headers.get(name).add(value);
            } else {
                List<String> tempValues = new ArrayList<>();
                tempValues.add(value);
                headers.put(name, tempValues);
            }
            return this;
        }

        private void validateHeader(String name, String value) {
            if (name == null) {
                throw new NullPointerException(HexXorCodec.decodeXorHex("1B1418125716161B571B1A01571510571B021919",
                        "uuuwwuwuw"));
            }
            if (value == null) {
                throw new NullPointerException(HexXorCodec.decodeXorHex("00161A03125515171B56191902571713561B031B1A",
                        "vwvvwuvvu"));
            }
        }

        /**
         * Returns the live builder map as a raw Map; later builder calls therefore also change
         * headers already built from it.
         */
        public static Map getHeaders(HeadersBuilder builder) {
            return builder.headers;
        }

        public Headers2 build(){
            return new Headers2(this);
        }
    }
}
