/*
 * Deprecated Gson model for an image config response: a status code plus a Data block carrying a
 * version, an API timeout and integer-keyed endpoint configs reused from MmsImageConfigModel.
 */
package com.dalveren.sz.endpoint.endpointservice.model;

import androidx.annotation.Keep;

import com.dalveren.sz.endpoint.endpointservice.schedule.config.model.MmsImageConfigModel.Config;

import java.io.Serializable;
import java.util.HashMap;

@Keep
@Deprecated
public class MMSImg implements Serializable {
    public int status;
    public Data data;

    /**
     * Data is a non-static inner class, so every instance holds a reference to an enclosing
     * MMSImg.
     */
    @Keep
    public class Data implements Serializable {
        public int ver;
        public int api_timeout;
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

    @Override
    public String toString() {
        return "MMSImg{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

}
