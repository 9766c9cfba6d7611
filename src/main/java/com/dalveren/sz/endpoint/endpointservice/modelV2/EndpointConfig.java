/*
 * Gson model for the endpoint config section stored under KEY: a status code, an A/B test label
 * and a data block whose api_domain holds a single_retry_cnt value and a list of API domains, each
 * with an optional Host header value. Callers can check hasAPIDomain before picking an entry by
 * index with getDomain. The toString methods format the whole tree for logging.
 */
package com.dalveren.sz.endpoint.endpointservice.modelV2;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EndpointConfig implements Serializable {

    public static final String KEY = "endpoint";

    public int status;

    @SerializedName("ab_test")
    public String abTest;

    public Data data;

    /**
     * True only when data, apiDomain and its list are all non-null and the list has at least one
     * entry. A missing api_domain block and an empty list both give false.
     */
    public boolean hasAPIDomain() {
        return data != null && data.apiDomain != null && data.apiDomain.list != null && !data.apiDomain.list.isEmpty();
    }

    @Override
    public String toString() {
        return "EndpointConfig{" +
                "status=" + status +
                ", abTest='" + abTest + '\'' +
                ", data=" + data +
                '}';
    }

    @Keep
    public static class Data implements Serializable {
        @SerializedName("api_domain")
        public APIDomain apiDomain;

        @Override
        public String toString() {
            return "Data{" +
                    "apiDomain=" + apiDomain +
                    '}';
        }
    }

    @Keep
    public static class APIDomain implements Serializable {

        @SerializedName("single_retry_cnt")
        public int singleRetryCnt;

        public List<Domain> list;

        /**
         * Returns the entry at index rotation, or null when the list is null or too short. For
         * example, with two domains, rotation 1 gives the second entry and rotation 2 gives null.
         */
        public Domain getDomain(int rotation) {
            return list != null && list.size() > rotation ? list.get(rotation) : null;
        }

        @Override
        public String toString() {
            return "APIDomain{" +
                    "singleRetryCnt=" + singleRetryCnt +
                    ", list=" + list +
                    '}';
        }
    }

    @Keep
    public static class Domain implements Serializable {

        public String domain;

        @SerializedName("header_host")
        public String headerHost;

        @Override
        public String toString() {
            return "Domain{" +
                    "domain='" + domain + '\'' +
                    ", headerHost='" + headerHost + '\'' +
                    '}';
        }
    }
}
