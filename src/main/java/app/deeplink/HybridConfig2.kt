package app.deeplink

import app.deeplink.model.DeepLinkProcessor

/***
 * Config for Hybrid DeepLink.
 * @property host host for Hybrid DeepLink
 * @property path path for Hybrid DeepLink
 * @property blackList deep link black list
 */
class HybridConfig2 {
    /**
     * Empty until set; path keeps its own default and both lists start empty.
     */
    var host: String = ""

    /***
     * Hybrid deeplink path.
     */
    var path = "/common/hybrid"

    /****
     * A string list of deep links on the black list.
     */
    var blackList = emptyList<String>()

    /****
     * processors for the deep link
     */
    var processors: List<DeepLinkProcessor> = emptyList()

    class Builder {
        // Every setter writes into this one instance and returns the Builder, so chained calls
        // build it up and later calls overwrite earlier ones.
        val config = HybridConfig2()

        fun setPath(path: String): Builder {
            config.path = path
            return this
        }

        fun setHost(host: String): Builder {
            config.host = host
            return this
        }


        /***
         * blackList of it
         * @param blackList Deep link BlackList
         * @return Builder
         */
        fun setBlackList(blackList: List<String>): Builder {
            config.blackList = blackList
            return this
        }

        fun setProcessors(processors: List<DeepLinkProcessor>): Builder {
            config.processors = processors
            return this
        }

        fun build(): HybridConfig2 = config
    }
}
