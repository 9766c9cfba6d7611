package spans

import android.text.style.ClickableSpan

/**
 * The app's clickable text spans: each subclass says what a click on its text does.
 */
abstract class BaseClickableSpan : ClickableSpan()
