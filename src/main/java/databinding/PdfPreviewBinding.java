package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;

/** View binding for the PDF preview (layout pdf_preview, a merge layout inflated into its parent). */
public final class PdfPreviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView pageIndicator;

  private PdfPreviewBinding(@NonNull View rootView, @NonNull RecyclerView recyclerView,
      @NonNull ProgressBar progressBar, @NonNull TextView pageIndicator) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfPreviewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.pdf_preview, parent);
    return bind(parent);
  }

  @NonNull
  public static PdfPreviewBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.recycler_view, R.id.progress_bar, R.id.page_indicator};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    return new PdfPreviewBinding(rootView, (RecyclerView) views[0], (ProgressBar) views[1], (TextView) views[2]);
  }
}
