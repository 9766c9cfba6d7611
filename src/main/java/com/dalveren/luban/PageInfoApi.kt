package com.dalveren.luban

import androidx.annotation.Keep
import app.bootstrap.PageInfoTracker
import app.module3.ModuleApiProvider

@Keep
class PageInfoApi : ModuleApiProvider<PageInfoTracker>() {
    /** Page info is kept by PageInfoTracker itself, not by a registered module. */
    @Keep
    override fun api(): PageInfoTracker = PageInfoTracker
}
