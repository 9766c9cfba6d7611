/*
 * Finds the camera service by loading the ICameraService implementations through
 * SpearServiceLoader on every access and returning the first one tagged "CameraService".
 */
package app.camera2

import app.services.SpearServiceLoader
import com.dalveren.foody.camera.service.ICameraService

/**
 * 相机服务定位器
 * 
 * 提供相机服务的查找和访问功能。
 * 通过SpearServiceLoader加载相机服务实现。
 *
 */
object CameraServiceLocator {

    /**
     * 通过相机服务名称查找相机服务
     * 
     * 加载所有ICameraService实现，并根据服务名称查找匹配的服务。
     *
     * @return 相机服务实例，如果未找到则返回null
     */
    val cameraService: ICameraService?
        get() = findServiceByTag(
            SpearServiceLoader.loadServices(ICameraService::class.java),
            "CameraService"
        )

    /**
     * 根据服务名称查找相机服务
     * 
     * 在服务列表中查找指定服务名称的服务实例。
     *
     * @param pServices 相机服务列表
     * @param tag 服务名称
     * @return 匹配的相机服务实例，如果未找到则返回null
     */
    fun findServiceByTag(pServices: List<ICameraService>?, tag: String?): ICameraService? {
        var target: ICameraService? = null
        // A null list or no matching tag yields null.
        if (pServices != null) {
            for (service in pServices) {
                if (service.tag == tag) {
                    target = service
                    // Because the loop stops at the first match, the earlier service wins when
                    // several share a tag.
                    break
                }
            }
        }
        return target
    }
}
