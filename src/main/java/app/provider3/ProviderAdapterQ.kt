/*
 * Adds no members; BaseFeature receives the ConfigProvider and supplies all behavior.
 */
package app.provider3

import feature.BaseFeature
import feature.ConfigProvider

class ProviderAdapterQ(inputSource: ConfigProvider) : BaseFeature(inputSource) {

}
