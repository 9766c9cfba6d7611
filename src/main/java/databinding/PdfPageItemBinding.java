package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.filepreview.pdf.AspectRatioImageView;
import com.dalveren.foody.driver.id.R;

/** View binding for one page of the PDF preview (layout pdf_page_item: the page image itself). */
public final class PdfPageItemBinding implements ViewBinding {
  @NonNull
  private final AspectRatioImageView rootView;
  @NonNull
  public final AspectRatioImageView page;

  private PdfPageItemBinding(@NonNull AspectRatioImageView rootView) {
    this.rootView = rootView;
    this.page = rootView;
  }

  @Override
  @NonNull
  public AspectRatioImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfPageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pdf_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfPageItemBinding bind(@NonNull View rootView) {
    return new PdfPageItemBinding((AspectRatioImageView) rootView);
  }
}
