package config

/** What a dialog built by a DialogFactory shows: its title, message and button texts. */
data class DialogConfig(
    val title: CharSequence? = null,
    val message: CharSequence? = null,
    val positiveText: CharSequence? = null,
    val negativeText: CharSequence? = null,
    val cancelable: Boolean = true
)
