package com.dalveren.android.dorrovik

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.dalveren.android.dorrovik.config.DorveRex
import com.dalveren.android.dorrovik.config.DorveRexTypeAdapter

object KsonTypeAdapterFactory : TypeAdapterFactory {
    val instance get() = this

    override fun <T : Any?> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T>? {
        @Suppress("UNCHECKED_CAST")
        return when {
            // A match means the raw type is DorveRex, so the cast to TypeAdapter<T> holds.
            // Returning null makes Gson try its other factories for every other type.
            DorveRex::class.java.isAssignableFrom(typeToken.rawType) -> DorveRexTypeAdapter(gson)
            else -> null
        } as? TypeAdapter<T>
    }
}
