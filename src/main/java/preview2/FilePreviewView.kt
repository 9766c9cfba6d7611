/*
 * Builds a centered vertical card for a path that is either a local file or a URI string. The
 * constructor inflates the layout into this view and fills in the name. A file also shows its
 * size, and its action button shares it through the factory. A URI string hides the size, and its
 * action button parses and opens it.
 */
package preview2

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import databinding.UnsupportedPreviewBinding
import com.dalveren.foody.driver.id.R
import file.preview.FilePreviewFactory
import java.io.File

/**
 * The view has no (Context, AttributeSet) constructor, so it must be created in code and cannot be
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class FilePreviewView(
    context: Context,
    private val controller: FilePreviewFactory,
    private val path: String,
    isFile: Boolean
) : LinearLayout(context) {

    private val binding: UnsupportedPreviewBinding

    init {
        binding = UnsupportedPreviewBinding.inflate(LayoutInflater.from(context), this)
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL
        val padding = context.resources.getDimensionPixelSize(R.dimen.contentPadding)
        setPadding(padding, 0, padding, padding)
        if (isFile) {
            val file = File(path)
            binding.fileName.text = file.name
            // A missing file shows as zero bytes, since File.length returns 0 for it.
            binding.fileSize.text = Formatter.formatFileSize(context, file.length())
            binding.actionView.setOnClickListener {
                controller.shareFile(context, file)
            }
        } else {
            binding.fileName.text = path
            binding.fileSize.visibility = GONE
            binding.actionView.setOnClickListener {
                val uri = Uri.parse(path)
                controller.openUri(context, uri)
            }
        }
    }
}
