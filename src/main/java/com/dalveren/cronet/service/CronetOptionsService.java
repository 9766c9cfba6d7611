package com.dalveren.cronet.service;

import com.dalveren.cronet.entity.CongestionControlItem;

/**
 * Options of the Cronet network stack, found through the service registry; without Cronet
 * registered, callers leave the options as they are.
 */
public interface CronetOptionsService {
    void addCongestionControlItem(CongestionControlItem item);
}
