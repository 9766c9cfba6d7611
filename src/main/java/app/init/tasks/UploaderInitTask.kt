/*
 * Startup task that initializes UploadServiceHelper for receipt uploads when run.
 */
package app.init.tasks

import com.dalveren.foody.driver.order.uploadreceipt.helper.UploadServiceHelper
import app.startup.graph.BaseTask

internal class UploaderInitTask : BaseTask("UploaderInitTask") {

    override fun run() {
        // 没有传递uploadStrategy，使用默认值
        UploadServiceHelper.init()
    }

}
