package app.util3

import android.content.Context
import android.content.Intent
import android.net.Uri

object MarketUtils {
    fun openInMarket(context: Context?, pkgName: String?): Boolean {
        context ?: return false
        pkgName ?: return false
        return kotlin.runCatching {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse("market://details?id=$pkgName")
            }
            // Returns true even when no activity resolves the intent; it returns false only for a
            // null argument or a thrown exception.
            if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
        }.isSuccess
    }
}
