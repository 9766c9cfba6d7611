package app.zallatec

import com.dalveren.luban.api.zallatec2.ZallaTec2ModuleApi

/** Used when no React Native crash module is registered: there is nothing to report. */
class NoopZallaTec2Module : ZallaTec2ModuleApi {
    override suspend fun reportExistsData() {
    }
}
