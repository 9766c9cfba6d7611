package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;

/**
 * View binding for one column of the weekly chart (layout item_column).
 */
public final class ItemColumnBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final TextView tvDate;
  @NonNull
  public final TextView tvValue;
  @NonNull
  public final TextView tvValueTip;
  @NonNull
  public final TextView tvWeek;
  @NonNull
  public final View viewChart;
  @NonNull
  public final View viewChartTip;

  private ItemColumnBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDate, @NonNull TextView tvValue,
      @NonNull TextView tvValueTip, @NonNull TextView tvWeek, @NonNull View viewChart, @NonNull View viewChartTip) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvValue = tvValue;
    this.tvValueTip = tvValueTip;
    this.tvWeek = tvWeek;
    this.viewChart = viewChart;
    this.viewChartTip = viewChartTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColumnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColumnBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.tv_date, R.id.tv_value, R.id.tv_value_tip, R.id.tv_week, R.id.view_chart, R.id.view_chart_tip};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    return new ItemColumnBinding((LinearLayout) rootView, (TextView) views[0], (TextView) views[1],
        (TextView) views[2], (TextView) views[3], views[4], views[5]);
  }
}
