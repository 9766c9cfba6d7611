package file.preview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import com.dalveren.filepreview.pdf.PdfPreviewView
import com.dalveren.filepreview.text.TextPreviewView
import java.io.File
import preview2.FilePreviewView

/**
 * Creates preview views for files and opens files through a [FileProvider].
 */
class FilePreviewFactory(
  val providerAuthority: String
) {
  /**
   * Local files (no scheme or a `file` scheme) are rendered by type; anything else
   * is handed to a [FilePreviewView].
   *
   * @param context hosting context
   * @param lifecycle host [Lifecycle]
   * @param uriString file URI string
   * @return [View] for rendering the given file
   */
  fun createPreview(context: Context, lifecycle: Lifecycle, uriString: String): View {
    val uri = Uri.parse(uriString)
    val isLocal = (uri.scheme.isNullOrEmpty() && uri.isHierarchical) || uri.scheme == "file"
    return when (isLocal) {
      true -> {
        // Only the path is kept; query and fragment are dropped.
        val file = File(uri.path!!)
        // The match is case-sensitive, so "report.PDF" falls through to the generic view.
        when (file.extension) {
          "pdf" -> PdfPreviewView(
            context, lifecycle, file
          )

          "txt", "tsv", "csv" -> TextPreviewView(
            context, lifecycle, file
          )

          else -> {
            // true marks a local path; the remote branch passes the original string with false.
            FilePreviewView(context, this, file.path, true)
          }
        }
      }

      else -> FilePreviewView(context, this, uriString, false)
    }
  }

  /**
   * Attempts to open the given [Uri] using [Intent.FLAG_GRANT_READ_URI_PERMISSION].
   *
   * @param context hosting context
   * @param uri content `URI`
   */
  fun openUri(context: Context, uri: Uri) {
    Intent(Intent.ACTION_VIEW, uri).apply {
      // Assignment replaces any existing flags; only read access is granted, never write.
      flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    }.also {
      try {
        // The chooser has an empty title; failures, such as no matching activity, are silently
        // ignored.
        context.startActivity(Intent.createChooser(it, ""))
      } catch (e: Exception) {
        // no op
      }
    }
  }

  /**
   * Opens the given file through a `content://` URI created by our [FileProvider].
   *
   * @param context hosting context
   * @param file file to open
   */
  fun shareFile(context: Context, file: File) {
    // Throws IllegalArgumentException if the file lies outside the provider's configured paths.
    val uri: Uri = FileProvider.getUriForFile(
      context, providerAuthority, file
    )
    openUri(context, uri)
  }
}
