package location.listener

/**
 * The outcome of a location permission request: onComplete once it has run its course (even when
 * the permission was refused), onFailure with a code when it could not run (-1: no activity,
 * 2: the location settings prompt was declined).
 */
interface LocationListener2 {
    fun onComplete()
    fun onFailure(errorCode: Int)
}
