package com.dalveren.luban.api.devicelabel

/** The device-label module. Its work runs through the TaskModule side of the implementation. */
interface DeviceLabelModuleApi
