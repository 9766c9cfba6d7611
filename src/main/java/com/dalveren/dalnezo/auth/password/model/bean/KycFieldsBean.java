package com.dalveren.dalnezo.auth.password.model.bean;

/**
 * One KYC field: its key, title, type (6: a date, yyyyMMdd), whether the user fills it (editable,
 * with a prompt as the input's hint; else a row showing its value) and the value the user gives.
 */
public class KycFieldsBean implements java.io.Serializable {
    public String field_key;
    public String field_name;
    public int type;
    public String value;
    public boolean editable;
    public String prompt;
}
