package com.dalveren.luban.api.memory

/** The memory monitor. Its work runs through the TaskModule side of the implementation. */
interface MemoryModuleApi
