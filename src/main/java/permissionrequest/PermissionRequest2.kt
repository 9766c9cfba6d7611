package permissionrequest

/**
 * The permissions a page asks for, by the bridge's names ("storage", "foreground_location",
 * "camera", ...) or as Android permission names, and the text shown when they have to be
 * granted in the system settings.
 */
class PermissionRequest2(val permissions: List<String>, val hint: String? = null)
