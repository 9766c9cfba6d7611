package app.account.deletion

import com.dalveren.foody.driver.account.data.MITDeletionDataSource
import com.dalveren.foody.driver.account.data.VNDeletionDataSource

@Suppress("FunctionName")
fun DeletionDataSource(): DeletionDataSource {
    // The region code is fixed when the app is built.
    if ("id" == "vn") {
        return VNDeletionDataSource()
    }
    // With the literals shown, this MIT source is the one always returned.
    return MITDeletionDataSource()
}
