package tob.acc

import json.JsonData

interface DataListener {
    /**
     * data may be null. key is the same string ToBAccModule uses as the broadcast action.
     */
    fun onData(key: String, data: JsonData?)
}
