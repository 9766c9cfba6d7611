/*
 * Chooses the FaceDataSource by country code: "vn" yields VNFaceDataSource, and any other code,
 * including "id", yields MITFaceDataSource.
 */
package driver.faceverify

import com.dalveren.foody.driver.slc.model.repo.MITFaceDataSource
import com.dalveren.foody.driver.slc.model.repo.VNFaceDataSource

fun createFaceDataSource():FaceDataSource {
    // country code of this build
    return when("id"){
        "vn"-> {
            VNFaceDataSource()
        }
        else -> {
            MITFaceDataSource()
        }
    }
}
