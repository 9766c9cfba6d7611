package com.dalveren.shopeetracker.bimodel;

/** The cookie values every tracking event carries: user, fingerprint and token ids. */
public class TrackingCookie {
    public String SPC_U;
    public String SPC_F;
    public String SPC_T_ID;
    public String SPC_T_IV;
}
