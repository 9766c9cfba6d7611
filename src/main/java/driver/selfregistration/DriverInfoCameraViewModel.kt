/*
 * Sends captured pictures to S3 under "driver-info" and reports upload failures with a
 * self-registration tag.
 */
package driver.selfregistration

import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraViewModel

class DriverInfoCameraViewModel : CommonCameraViewModel() {
    override fun uploadPicture(path: String?) {
        uploadToS3(path, "driver-info")
    }

    override fun showError(msg: String) {
        onUploadS3Failed(msg, "uploads3_self_registration")
    }
}
