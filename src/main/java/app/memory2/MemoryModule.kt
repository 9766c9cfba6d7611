/*
 * Internal implementation of MemoryModuleApi that adds no members of its own.
 */
package app.memory2

import com.dalveren.luban.api.memory.MemoryModuleApi

internal class MemoryModule: MemoryModuleApi {

}
