/*
 * Converts language codes to radio ids and back; anything but "id" or rb_id falls back to "en".
 */
package app.settings2

import com.dalveren.foody.driver.id.R

class LanguageMapper {
    fun toRadioId(languageCode: String): Int = when (languageCode) {
        "id" -> R.id.rb_id
        else -> R.id.rb_en
    }

    fun toLanguageCode(id: Int): String = when (id) {
        R.id.rb_id -> "id"
        else -> "en"
    }
}
