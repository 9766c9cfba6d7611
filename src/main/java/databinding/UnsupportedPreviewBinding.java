package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;

/**
 * View binding for the preview of a file that can't be shown inline (layout unsupported_preview, a merge
 * layout inflated into its parent).
 */
public final class UnsupportedPreviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView fileName;
  @NonNull
  public final TextView fileSize;
  @NonNull
  public final Button actionView;

  private UnsupportedPreviewBinding(@NonNull View rootView, @NonNull TextView fileName, @NonNull TextView fileSize,
      @NonNull Button actionView) {
    this.rootView = rootView;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.actionView = actionView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UnsupportedPreviewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.unsupported_preview, parent);
    return bind(parent);
  }

  @NonNull
  public static UnsupportedPreviewBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.file_name, R.id.file_size, R.id.action_view};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    return new UnsupportedPreviewBinding(rootView, (TextView) views[0], (TextView) views[1], (Button) views[2]);
  }
}
