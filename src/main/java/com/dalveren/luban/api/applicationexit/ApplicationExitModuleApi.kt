package com.dalveren.luban.api.applicationexit

/** The application-exit monitor (reasons of past exits). Its work runs through the TaskModule side of the implementation. */
interface ApplicationExitModuleApi
