package fonts

import com.dalveren.foody.driver.id.R

/**
 * The RenreRen SDK widgets' font index (their font attributes: 1 light, 2 medium, 3 regular,
 * 4 bold) as the font resource it names; an index it does not know gives the regular font.
 */
object FontResolver {
    @JvmStatic
    fun resolve(font: Int): Int = when (font) {
        1 -> R.font.apl_font_light
        2 -> R.font.apl_font_medium
        4 -> R.font.apl_font_bold
        else -> R.font.apl_font_regular
    }

    @JvmStatic
    fun fontResId(font: Int): Int = resolve(font)
}
