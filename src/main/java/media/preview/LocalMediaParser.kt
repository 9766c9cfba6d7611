/*
 * Turns a JSON string extra from an Intent into a LocalMedia list with the default Gson instance.
 */
package media.preview

import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.sz.drc.mediastore.picture.LocalMedia

object LocalMediaParser {


    /**
     * Returns null when the intent or the extra is missing; otherwise it returns what
     * safelyFromJsonType gives for the ArrayList type token.
     */
    fun parseLocalMediaList(intent: Intent?, key: String): List<LocalMedia>? {
        var medias :ArrayList<LocalMedia>? = null
        intent?.getStringExtra(key)?.let { jsonMedias ->
            medias = Gsons.getDefault().safelyFromJsonType(jsonMedias, object : TypeToken<ArrayList<LocalMedia>>() {}.type)
        }
        return medias
    }


}
