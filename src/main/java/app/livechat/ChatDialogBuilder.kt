/*
 * Subclass of the MaterialDialog builder that adds no behavior.
 */
package app.livechat

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog

class ChatDialogBuilder(context: Context) : MaterialDialog.Builder(context)
