/*
 * Mutable wrapper around a single public string value, which is null until assigned.
 */
package com.dalveren.shpssdk.data;

public class TextHolder {

    public String value;
}
