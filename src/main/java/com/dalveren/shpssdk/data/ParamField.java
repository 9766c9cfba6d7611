/*
 * Describes one named, typed parameter with a list of string values; the constructor starts the
 * list empty, so a new instance never has a null list.
 */
package com.dalveren.shpssdk.data;

import com.dalveren.shpssdk.annotation.ParamKey;

import java.util.ArrayList;
import java.util.List;

public class ParamField {

    @ParamKey(key = "name") public String name;
    @ParamKey(key = "values") public List<String> values;
    @ParamKey(key = "type") public int type;

    public ParamField() {
        values = new ArrayList<>();
    }
}
