package com.dalveren.shpssdk.data;

/**
 * Plain holder for seven strings. Every field starts null until set.
 */
public class TextBundle {
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;
    public String value7;
}
