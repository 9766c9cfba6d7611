/*
 * Accumulates form fields and files for a request, keyed by ParamKey objects in identity maps.
 * Primitive overloads store String.valueOf of the value, e.g. addField("n", 1.5f) stores "1.5".
 * HttpRequest.RequestBuilder.build reads getFiles() to choose a file or form body.
 */
package com.dalveren.shpssdk.net.request;

import java.io.File;
import java.util.IdentityHashMap;

public final class RequestParams {

    /**
     * Every add creates a new ParamKey, and the maps compare keys by reference, so repeated names
     * are all kept; entries can only be found by iterating, not by name lookup.
     */
    private IdentityHashMap<ParamKey, String> formFields;
    private IdentityHashMap<ParamKey, File> files;

    public RequestParams() {
        formFields = new IdentityHashMap<>();
    }

    public RequestParams addField(String key,String value) {
        formFields.put(new ParamKey(key), value);
        return this;
    }

    public RequestParams addField(String key,int value) {
        return addField(key, String.valueOf(value));
    }

    public RequestParams addField(String key,long value) {
        return addField(key, String.valueOf(value));
    }
    public RequestParams addField(String key,byte value) {
        return addField(key, String.valueOf(value));
    }

    public RequestParams addField(String key,float value) {
        return addField(key, String.valueOf(value));
    }

    public RequestParams addField(String key,boolean value) {
        return addField(key, String.valueOf(value));
    }

    public RequestParams addField(String key,double value) {
        return addField(key, String.valueOf(value));
    }

    public RequestParams addFile(String key,File value) {
        // The map is created before the existence check, so even a skipped file makes getFiles()
        // non-null.
        if (files == null) {
            files = new IdentityHashMap<>();
        }

        // A path that does not exist is silently ignored; a null File throws a
        // NullPointerException here.
        if (!value.exists()) {
            return this;
        }
        files.put(new ParamKey(key), value);
        return this;
    }

    public RequestParams addFilePath(String key,String value) {
        return addFile(key, new File(value));
    }

    public IdentityHashMap<ParamKey, String> getFields() {
        return formFields;
    }

    public IdentityHashMap<ParamKey, File> getFiles() {
        return files;
    }

    /**
     * Inner class, so each key holds a reference to its RequestParams; name stays mutable after
     * insertion.
     */
    public class ParamKey {

        private String name;

        public ParamKey(String name) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
