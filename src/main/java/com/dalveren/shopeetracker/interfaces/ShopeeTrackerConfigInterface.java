package com.dalveren.shopeetracker.interfaces;

import com.dalveren.shopeetracker.model.AbtestExperimentsData;

/** What the app tells the tracker about the current user, device and experiments. */
public interface ShopeeTrackerConfigInterface {
    String getFingerPrint();

    long getUserId();

    String getAbtestSignature();

    String getRNVersion();

    AbtestExperimentsData getExpData(String key);

    String getAppsflyerId();
}
