/*
 * A trigger strategy whose save and delete hooks ignore every path, so it never cleans any files.
 */
package com.dalveren.luban.base.filecache.strategy

import filecache2.TriggerStrategy

class NoOpCleanStrategy(triggerType: TriggerType): TriggerStrategy(triggerType) {

    override suspend fun saveFile(path: String, persist: Boolean) {
        //do nothing
    }

    override suspend fun deleteFile(path: String, persist: Boolean) {
        //do nothing
    }
}
