/*
 * Holds the weekly income chart layout's root scroll view and its column container, created either
 * by inflating the layout or by binding an existing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;

public final class IncomeWeeklyChartBinding implements ViewBinding {
  @NonNull
  public final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout columnContainer;

  public IncomeWeeklyChartBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout columnContainer) {
    this.rootView = rootView;
    this.columnContainer = columnContainer;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomeWeeklyChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_income_weekly_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomeWeeklyChartBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block means the required child was not found. The code after
    // the block turns the id into a resource name for the exception message.
    missingId: {
      id = R.id.column_container;
      LinearLayout columnContainer = ViewBindings.findChildViewById(rootView, id);
      if (columnContainer == null) {
        break missingId;
      }

      // rootView must be a HorizontalScrollView, otherwise the cast throws ClassCastException.
      return new IncomeWeeklyChartBinding((HorizontalScrollView) rootView, columnContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
