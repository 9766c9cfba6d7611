/*
 * Declares a DeviceLabelModuleApi implementation with an empty body, adding no members.
 */
package devicelabel

import com.dalveren.luban.api.devicelabel.DeviceLabelModuleApi

class DeviceLabelModule : DeviceLabelModuleApi {
}
