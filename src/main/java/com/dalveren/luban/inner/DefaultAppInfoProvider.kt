/*
 * Default AppInfoProvider implementation that adds no members of its own.
 */
package com.dalveren.luban.inner

import com.dalveren.luban.provider.AppInfoProvider

class DefaultAppInfoProvider : AppInfoProvider
