/*
 * Combines result and progress callbacks into one type that an implementer supplies.
 */
package app.upload3

interface UploadCallbacks : ResultObserver, ProgressListener
