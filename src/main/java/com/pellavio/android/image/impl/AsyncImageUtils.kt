/*
 * Extension helpers keep per-view image-loading state in view tags, each under its own
 * ImageTagKeys key: a cached Fresco controller builder, a DraweeHolder and an ordered list of
 * Uris. addImageUri appends to the tagged list, getLastUri reads its tail, and the clear functions
 * set each tag back to null. The file also maps a resize enum to shared preset ResizeOptions and
 * loads drawables, giving null instead of failing on a missing resource.
 */
package com.pellavio.android.image.impl

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeHolder
import com.facebook.imagepipeline.common.ResizeOptions
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumImageResizeOpts
import imagetag.ImageTagKeys
import app.logging2.LogManager
import java.util.LinkedList

/**
 * A null opts or any value not listed below gives null, which means no resize.
 */
fun getResizeOptions(opts: EnumImageResizeOpts?) : ResizeOptions? = when (opts) {
    EnumImageResizeOpts.SCREEN_WIDE -> {
        PresetResizeOptions.createScreenWidthOptions()
    }

    EnumImageResizeOpts.THREE_IN_A_ROW -> {
        PresetResizeOptions.createThreeInARowOptions()
    }

    EnumImageResizeOpts.TWO_IN_A_ROW -> {
        PresetResizeOptions.createTwoInARowOptions()
    }

    EnumImageResizeOpts.THUMB_NAIL -> {
        PresetResizeOptions.createThumbNailResizeOptions()
    }


    else -> null // fail to get options
}


/**
 * An id of -1 counts as "no resource" and returns null before any lookup. Only
 * Resources.NotFoundException is caught, logged and turned into null; other exceptions propagate.
 */
fun Context.getDrawableSafely2(id: Int): Drawable? {
    if (id == -1) return null
    var ret: Drawable? = null
    try {
        ret = when {
            (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) -> {
                getDrawable(id)
            }

            else -> {
                resources.getDrawable(id)
            }
        }
    } catch (error: Resources.NotFoundException) {
        LogManager.logInfo("AsyncImageUtils") { "getDrawableSafely() >>> Resources.NotFoundException while loading res.id[$id]:$error" }
    }
    return ret
}


/**
 * The builder is created once per view and reused from the tag until clearControllerBuilderTag
 * removes it.
 */
fun AppCompatImageView.getOrCreateControllerBuilder() : PipelineDraweeControllerBuilder {
    val buiderTag = ImageTagKeys.controllerBuilderTag
    val builderCached: PipelineDraweeControllerBuilder? = getTag(buiderTag) as? PipelineDraweeControllerBuilder
    return builderCached ?: let {
        val newBuilder = Fresco.newDraweeControllerBuilder()
        setTag(buiderTag, newBuilder)
        newBuilder
    }
}

fun AppCompatImageView.addImageUri(uri: Uri) : AppCompatImageView {
    // get existing Uri list
    var uriList = getUriList() ?: LinkedList<Uri>()
    // add new uri
    uriList.add(uri)
    // An existing list is changed in place, but it is stored again so that a newly created list
    // also gets attached.
    setTag(ImageTagKeys.uriListTag, uriList)
    return this
}

/**
 * get list of tagged Uri to AppCompatImageView
 * */
fun AppCompatImageView.getUriList(): LinkedList<Uri>? {
    val uriListTag = ImageTagKeys.uriListTag
    // If any item is not a Uri, the whole list is rejected and null is returned, so the cast below
    // only runs after every element was checked. An empty list passes and is returned.
    return (getTag(uriListTag) as? LinkedList<*>)?.takeIf {
        it.all { item -> item is Uri }
    }.let {
        @Suppress("UNCHECKED_CAST")
        it as? LinkedList<Uri>
    }
}

fun AsyncImageView.clearTags() : AsyncImageView = run {
    // Clears the holder, then the Uri list, then the builder; each call returns the view, so they
    // chain.
    clearDraweeHolderTag().clearUriListTag().clearControllerBuilderTag()
}

fun AsyncImageView.clearControllerBuilderTag() : AsyncImageView = run {
    setTag(ImageTagKeys.controllerBuilderTag, null)
    this
}

fun AsyncImageView.clearDraweeHolderTag() : AsyncImageView = run {
    setTag(ImageTagKeys.draweeHolderTag, null)
    this
}

fun AsyncImageView.clearUriListTag() : AsyncImageView = run {
    setTag(ImageTagKeys.uriListTag, null)
    this
}

fun AppCompatImageView.getDraweeHolder(): DraweeHolder<*>? =
    getTag(ImageTagKeys.draweeHolderTag) as? DraweeHolder<*>

fun DraweeHolder<*>.getGenericHierarchy(): GenericDraweeHierarchy? =
    hierarchy as? GenericDraweeHierarchy

/**
 * Null when no list is tagged or the list is empty.
 */
fun AppCompatImageView.getLastUri(): Uri? = getUriList()?.lastOrNull()

/** A blank or missing string gives no uri. */
fun String?.asUri(): Uri? = if (isNullOrBlank()) null else Uri.parse(this)



fun AppCompatImageView.setDraweeHolder(draweeHolder: DraweeHolder<*>?) : AppCompatImageView {
    setTag(ImageTagKeys.draweeHolderTag, draweeHolder)
    return this
}
