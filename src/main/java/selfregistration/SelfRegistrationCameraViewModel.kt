/*
 * Passes each picture path to uploadToS3 with "driver-info" and tags upload errors with
 * "uploads3_self_registration".
 */
package selfregistration

import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraViewModel

class SelfRegistrationCameraViewModel : CommonCameraViewModel() {
    override fun uploadPicture(path: String?) {
        uploadToS3(path, "driver-info")

    }

    override fun showError(msg: String) {
        onUploadS3Failed(msg, "uploads3_self_registration")
    }
}
