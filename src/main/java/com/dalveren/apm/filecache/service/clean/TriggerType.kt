package com.dalveren.apm.filecache.service.clean

/** When a cache folder is cleaned: the file cache's one trigger type under its package's name. */
typealias TriggerType = com.dalveren.luban.base.filecache.strategy.TriggerType
