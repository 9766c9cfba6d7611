package com.dalveren.dalnezo.auth.password.model.bean;

import java.util.List;

/**
 * The KYC fields a forgotten PIN asks the user to confirm.
 */
public class KycParam implements java.io.Serializable {
    public List<KycFieldsBean> kyc_fields;
}
