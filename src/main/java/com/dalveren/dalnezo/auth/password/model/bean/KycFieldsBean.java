package com.dalveren.dalnezo.auth.password.model.bean;

/**
 * One KYC field: its key, title, type (6: a date, yyyyMMdd) and the value the user gives.
 */
public class KycFieldsBean implements java.io.Serializable {
    public String field_key;
    public String field_name;
    public int type;
    public String value;
}
