package location.request

/**
 * Handed to a location permission request (LocationPermissionHandler.requestPermissions) to be told
 * its outcome; a caller that only triggers the request implements nothing of it.
 */
interface LocationRequestCallback
