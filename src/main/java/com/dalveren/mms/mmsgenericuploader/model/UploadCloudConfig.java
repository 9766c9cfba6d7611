/*
 * Holds a cloud configuration that Gson fills from JSON: a status, an A/B test string, and nested
 * data listing API domains with their Host header values and a retry count. @Keep stops code
 * shrinking from renaming the fields Gson sets by reflection.
 */
package com.dalveren.mms.mmsgenericuploader.model;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UploadCloudConfig implements Serializable {
    public static final String KEY = "upload";

    public int status;

    @SerializedName("ab_test")
    public String abTest;

    public Data data;

    /**
     * True only when data, apiDomain and its list are all non-null and the list has at least one
     * entry, so apiDomain.getDomain(0) then returns a Domain.
     */
    public boolean hasAPIDomain(){
        if( data!=null&&data.apiDomain!=null&&data.apiDomain.list!=null&&!data.apiDomain.list.isEmpty()){
            return true;
        }
        return false;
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

        @Override
        public String toString() {
            return "APIDomain{" +
         "singleRetryCnt=" + singleRetryCnt +
         ", list=" + list +
         '}';
        }

        /**
         * Returns null for a null list or for a position at or past its end; position must not be
         * negative.
         */
        public Domain getDomain(int position){
            if( list!=null&&list.size()>position){
               return list.get(position);
            }
            return null;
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
