/*
 * Supplies the deep-link processors as a list of eight newly built instances in a fixed order,
 * with HttpUriProcessor last.
 */
package app.deeplink.processors

import app.deeplink.model.DeepLinkProcessor
import app.deeplink.model.ReactEventDeepLinkProcessor
import com.dalveren.android.deeplink.processor.H5PageProcessor
import com.dalveren.android.deeplink.processor.HttpUriProcessor
import com.dalveren.android.deeplink.processor.NativePageProcessor
import com.dalveren.android.deeplink.processor.RNPageProcessor
import com.dalveren.foody.driver.deeplink.DriverMyAccountProcessor
import com.dalveren.foody.driver.deeplink.LiveChatUrlProcessor
import com.dalveren.foody.driver.deeplink.UniversalLinkUriProcessor

object ProcessorRegistry {
    /**
     * The getter has no backing field, so every read builds new processor objects; a caller that
     * reads it twice gets two separate sets, and should keep the returned list if it needs one
     * stable set.
     */
    val processors: List<DeepLinkProcessor>
        get() {
            return listOf(
                H5PageProcessor(),
                RNPageProcessor(),
                DriverMyAccountProcessor(),
                NativePageProcessor(),
                ReactEventDeepLinkProcessor(),
                UniversalLinkUriProcessor(),
                LiveChatUrlProcessor(),
                HttpUriProcessor()
            )
        }
}
