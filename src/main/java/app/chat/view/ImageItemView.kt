/*
 * Chat row that shows an image message and opens it in the photo viewer when tapped.
 * createItemView inflates the row layout as this view's only child and must run before
 * onDataReceived, because view lookups find nothing until then. onDataReceived loads the image,
 * then sets a click handler that wraps the message in a one-item photo list and hands it to the
 * viewer. Views found by id are cached, so later lookups skip the tree search.
 */
package app.chat.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.ui.view.DataCallback
import com.pellavio.android.image.service.AsyncImageView
import com.dalveren.android.widgets.photoviewer.data.PhotoData
import com.dalveren.android.widgets.photoviewer.data.PhotoViewData
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import im.message.ChatImageMessage

class ImageItemView : LinearLayout,
  DataCallback<ChatImageMessage> {

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  val viewCache = mutableMapOf<Int, View>()

  fun createItemView(isLocal:Boolean): View {
    val itemView = View.inflate(context, R.layout.chat_image_item_view, null)
    // Clearing first keeps a repeated call from stacking a second inflated layout.
    removeAllViews()
    this.addView(itemView)
    return this
  }

  override fun onDataReceived(data: ChatImageMessage) {
    loadImage(data)
    findCachedView(R.id.iv_chat_image)?.setOnClickListener {
      val type = getViewType(data.original)
      currentArrayList(
        ArrayList<PhotoData>().apply {
          add(PhotoData(data.url, type, data.localPath, type))
        }
      )
    }
  }

  fun loadImage(data: ChatImageMessage) {
    val url : String = data.localPath

    // When the original flag is true, the path is parsed and loaded as a Uri; otherwise the same
    // string goes to loadUrl.
    if (data.original) {
      (findCachedView(R.id.iv_chat_image) as AsyncImageView?)?.let {
        val imageView: AsyncImageView = it
        imageView.loadUri(
          Uri.parse(url)
        )
      }
    } else {
      (findCachedView(R.id.iv_chat_image) as AsyncImageView?)?.let {
        val imageView: AsyncImageView = it
        imageView.loadUrl(url)
      }
    }
  }

  // Viewer source type: 2 for a local file, 3 for a remote url
  fun getViewType(isLocal: Boolean) : Int{
    return if (isLocal){
      2
    }else{
      3
    }
  }

    private fun currentArrayList(arrayList: ArrayList<PhotoData>) {
        val photoViewData = PhotoViewData(0, arrayList, false)
        ChatUtils.gotoPhotoView(photoViewData)
    }

  private fun findCachedView(id : Int) : View?{
    // A lookup that finds nothing is not cached, so a later call searches the tree again.
    return viewCache[id] ?: findViewById<View?>(id)?.apply {
      viewCache[id] = this
    }
  }
}
