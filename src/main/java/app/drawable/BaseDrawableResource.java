/*
 * Wraps one non-null Drawable as a Glide resource. get() builds a new Drawable from the wrapped
 * one's constant state when it has one, and otherwise returns the wrapped instance itself.
 * initialize() calls prepareToDraw on the bitmap of a BitmapDrawable, or on the first frame of a
 * GifDrawable, before the resource is drawn.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.Initializable;

public abstract class BaseDrawableResource<T extends Drawable> implements Resource<T>, Initializable {

  public final T drawable;

  public BaseDrawableResource(T drawable) {
    this.drawable = (T) Preconditions.checkNotNull(drawable);
  }

  @NonNull
  @Override
  public final T get() {
    Drawable.ConstantState constants = drawable.getConstantState();
    if (constants == null) {
      return drawable;
    } else {
      // A copy from the constant state shares the image data but has its own drawing state.
      return (T) constants.newDrawable();
    }
  }

  @Override
  public void initialize() {
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }
  }
}
