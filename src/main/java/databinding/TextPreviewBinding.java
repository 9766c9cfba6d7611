package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;

/** View binding for the text file preview (layout text_preview, a merge layout inflated into its parent). */
public final class TextPreviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final RecyclerView textList;
  @NonNull
  public final ProgressBar progressBar;

  private TextPreviewBinding(@NonNull View rootView, @NonNull RecyclerView textList, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.textList = textList;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextPreviewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.text_preview, parent);
    return bind(parent);
  }

  @NonNull
  public static TextPreviewBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.text_list, R.id.progress_bar};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    return new TextPreviewBinding(rootView, (RecyclerView) views[0], (ProgressBar) views[1]);
  }
}
