package com.dalveren.shopeetracker.model

import com.google.gson.annotations.SerializedName

/** The items seen in one impression event. */
class ImpressionData(@SerializedName("viewed_objects") val viewedObjects: List<Any>)
