package com.dalveren.luban.api.zallatec2

/** The second React Native crash module: reports the crashes it kept. */
interface ZallaTec2ModuleApi {
    suspend fun reportExistsData()
}
