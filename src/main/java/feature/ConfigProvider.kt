package feature

import k9.JsonObject

interface ConfigProvider {
    /**
     * Its params reach ViewWillReappearEvent through BaseFeature's provider.
     */
    fun getParams(): JsonObject
}
