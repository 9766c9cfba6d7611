package tobsdk

import com.google.gson.JsonParser

/** The JSON parser the ToB web bridges read page data with. */
object GsonUtil {
    @JvmField
    val GSON_PARSER = JsonParser()
}
