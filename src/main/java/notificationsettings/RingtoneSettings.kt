/*
 * Singleton that keeps the chosen ringtone's URI and its title as two string entries in one
 * shared-preferences file, exposed as delegated properties.
 */
package notificationsettings

import sp.StringSpDelegate

object RingtoneSettings {

    private const val SP_NAME = "ringtone_uri_sp"
    private const val KEY_RINGTONE_URI = "ringtone_uri_key"
    private const val KEY_RINGTONE_TITLE = "ringtone_title_key"

    private val ringtoneUriPref = StringSpDelegate(SP_NAME, KEY_RINGTONE_URI, "")
    private val ringtoneTitlePref = StringSpDelegate(SP_NAME, KEY_RINGTONE_TITLE, "")

    var ringtoneUri: String by ringtoneUriPref
    var ringtoneTitle: String by ringtoneTitlePref
}
