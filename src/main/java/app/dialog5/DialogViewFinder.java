/*
 * Gives DialogContent implementations id-based access to the dialog's views, looking in the
 * content area before the full dialog layout and caching each hit. It also offers helpers for
 * click listeners, text and dismissing the owning fragment.
 */
package app.dialog5;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

/**
 * A helper class to manage UI components in the dialog
 */
@Deprecated
public class DialogViewFinder {

  private final View rootView;
  private final View contentView;
  /**
   * Keyed by view id; only found views are stored, so a failed lookup is retried on the next call.
   */
  private final SparseArray<View> viewCache = new SparseArray<>();
  private final DialogFragment fragment;

  public DialogViewFinder(
      @NonNull View rootView,
      @NonNull View contentView,
      @NonNull DialogFragment fragment) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.fragment = fragment;
  }

  /*
   * Find a view in the dialog content first, if not found, then in the common dialog root.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public <T extends View> T findView(@IdRes int id) {
    // A cached view is returned without searching again.
    View target = viewCache.get(id);
    if (target != null) {
      return (T) target;
    }
    target = findViewInContent(id);
    if (target == null) {
      target = findViewInRoot(id);
    }

    if (target != null) {
      viewCache.put(id, target);
    }
    return (T) target;
  }

  @Nullable
  public <T extends View> T findViewInRoot(@IdRes int id) {
    return rootView.findViewById(id);
  }

  @Nullable
  public <T extends View> T findViewInContent(@IdRes int id) {
    return contentView.findViewById(id);
  }

  public void setClickListener(@IdRes int id, @Nullable View.OnClickListener listener) {
    View v = findView(id);
    if (v != null) {
      v.setOnClickListener(listener);
    }
  }

  public void setTextRes(@IdRes int id, @StringRes int res) {
    View v = findView(id);
    // Views that are missing or not TextViews are silently ignored.
    if (v instanceof TextView) {
      ((TextView) v).setText(res);
    }
  }

  public void setTextResOrString(@IdRes int id, @StringRes int res, String text) {
    // A non-zero resource id wins over the string, even if the string is non-empty.
    if (res != 0) {
      setTextRes(id, res);
    } else {
      setTextString(id, text);
    }
  }

  public void setTextString(@IdRes int id, String text) {
    View v = findView(id);
    if (v instanceof TextView) {
      ((TextView) v).setText(text);
    }
  }

  public void dismissDialog() {
    // Dismisses even when the fragment's state is already saved.
    fragment.dismissAllowingStateLoss();
  }
}
