/*
 * Gson model for the image config section stored under KEY: a status code and a data block with a
 * version, an API timeout and a map of integer-keyed configs, each holding one endpoint
 * description. An Endpoint carries default and extended suffix strings, a disable flag and an
 * array of domains. Gson builds it through the no-arg constructor, so the field initializers
 * supply defaults when the JSON omits a field. The toString methods format the tree for logging,
 * using Arrays.toString for the domain array.
 */
package com.dalveren.sz.endpoint.endpointservice.schedule.config.model;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MmsImageConfigModel implements Serializable {

    public static final String KEY = "mms_image";

    public int status;
    public Data data;

    @Override
    public String toString() {
        return "MmsImageConfigModel{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static class Data implements Serializable {
        public int ver;
        public int api_timeout;
        /**
         * JSON object keys arrive as strings and Gson converts each one to an Integer key here.
         */
        public HashMap<Integer, Config> configs;

        @Override
        public String toString() {
            return "Data{" +
                    "ver=" + ver +
                    ", api_timeout=" + api_timeout +
                    ", configs=" + configs +
                    '}';
        }
    }

    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static class Config implements Serializable {

        public Endpoint endpoint;

        @Override
        public String toString() {
            return "Config{" +
                    "endpoint=" + endpoint +
                    '}';
        }
    }

    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static class Endpoint implements Serializable {

        /**
         * Suffixes default to empty text rather than null, so an omitted suffix still concatenates
         * as nothing.
         */
        public String default_suffix = "";

        public String extend_suffix = "";

        /**
         * Defaults to enabled when the JSON has no disable field.
         */
        public boolean disable = false;

        @SerializedName("domains")
        public String[] domains = {"images.cdn.example"};

        /**
         * Gson calls this no-arg constructor, which lets the field defaults above take effect.
         */
        public Endpoint() {
        }

        /**
         * Stores the given array reference directly, without copying it.
         */
        public Endpoint(String default_suffix, String extend_suffix, boolean disable, String[] domains) {
            this.default_suffix = default_suffix;
            this.extend_suffix = extend_suffix;
            this.disable = disable;
            this.domains = domains;
        }

        @Override
        public String toString() {
            return "Endpoint{" +
                    "default_suffix='" + default_suffix + '\'' +
                    ", extend_suffix='" + extend_suffix + '\'' +
                    ", disable=" + disable +
                    ", domains=" + Arrays.toString(domains) +
                    '}';
        }
    }
}
