package com.dalveren.luban.api.pageloading

/** The page loading monitor. Its work runs through the TaskModule side of the implementation. */
interface PageLoadingModuleApi
