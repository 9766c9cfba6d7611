package filecache2

import com.dalveren.luban.base.filecache.strategy.TriggerType

/**
 * triggerType is fixed at construction; subclasses supply suspending save and delete.
 */
abstract class TriggerStrategy(val triggerType: TriggerType) {
    /**
     * Saves the file at [path].
     */
    abstract suspend fun saveFile(path: String, persist: Boolean)

    /**
     * Deletes the file at [path].
     */
    abstract suspend fun deleteFile(path: String, persist: Boolean)
}
