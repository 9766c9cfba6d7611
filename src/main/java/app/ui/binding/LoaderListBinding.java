/*
 * Binds a list layout that combines a frame, an action button, a loader box, a tips view and a
 * RecyclerView under a RelativeLayout root. inflate creates the root from R.layout.loader_list and
 * passes it to bind. bind looks up the five children in order and throws NullPointerException
 * naming the first one it cannot find. It builds the instance only when all five lookups succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalveren.ui.component.button.PButton;
import com.dalveren.ui.component.loading.PDefaultLoaderBox;
import com.dalveren.ui.component.tips.PTips;

import com.dalveren.foody.driver.id.R;

/**
 * Binds R.layout.loader_list. Its root is a RelativeLayout, not a ConstraintLayout, so getRoot and
 * the bind cast use that type.
 */
public final class LoaderListBinding implements ViewBinding {
  /**
   * Always the exact view handed to bind, cast to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final PButton button;

  @NonNull
  public final PDefaultLoaderBox loader;

  @NonNull
  public final PTips tips;

  @NonNull
  public final RecyclerView recycler;

  public LoaderListBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout frame,
      @NonNull PButton button, @NonNull PDefaultLoaderBox loader, @NonNull PTips tips,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.frame = frame;
    this.button = button;
    this.loader = loader;
    this.tips = tips;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type narrows ViewBinding's View to RelativeLayout, so callers can use
    // layout-specific methods without casting.
    return rootView;
  }

  @NonNull
  public static LoaderListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching; the caller decides where the
    // returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoaderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loader_list, parent, false);
    // Attaching by hand after inflating without attaching gives the same result as letting the
    // inflater attach, but the root is bound either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoaderListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // findViewById searches rootView itself and all of its descendants, so a child may sit at
      // any depth. If two views share an id, the one the search meets first is bound.
      id = R.id.loaderFrame;
      FrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      // R.id.actionButton is also the button id in VerificationInputBinding. Any change to it
      // affects both layouts.
      id = R.id.actionButton;
      PButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.loader;
      // The declared type drives the cast inside findViewById, so a view of another class under
      // R.id.loader throws ClassCastException instead of taking the missing-id path.
      PDefaultLoaderBox loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.tips;
      PTips tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      // Reached only when all five locals are non-null. A root that is not a RelativeLayout fails
      // at this cast.
      return new LoaderListBinding((RelativeLayout) rootView, frame, button, loader, tips, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
