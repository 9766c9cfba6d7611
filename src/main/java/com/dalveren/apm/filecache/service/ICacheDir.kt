package com.dalveren.apm.filecache.service

/** A cache folder of the file cache: the same thing as cache.CacheDirectory under this package's name. */
typealias ICacheDir = cache.CacheDirectory
