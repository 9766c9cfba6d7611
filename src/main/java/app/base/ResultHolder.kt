/*
 * Abstract base holding optional UploadRecord success and error callbacks, a nullable live count,
 * and an abstract load().
 */
package app.base

import androidx.lifecycle.MutableLiveData

import app.upload3.UploadRecord

abstract class ResultHolder {

    var onResult: ((UploadRecord) -> Unit)? = null

    var onError: ((UploadRecord?) -> Unit)? = null

    var liveCount: MutableLiveData<Int>? = null

    abstract fun load()
}
