package custommodel

import app.bridge3.JsonValue
import com.google.gson.annotations.SerializedName

/** A custom event posted from React Native: its type and its dimension and value lists. */
data class CustomEventModel(
    @SerializedName("eventType") val eventType: Int? = null,
    @SerializedName("dimensions") val dimensions: List<String>? = null,
    @SerializedName("values") val values: List<Double>? = null,
    @SerializedName("msg") val msg: String? = null,
) : JsonValue()
