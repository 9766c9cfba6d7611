package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.income.IncomeSummaryViewModel;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;

public abstract class IncomeSummaryBaseBinding extends ViewDataBinding {
  @NonNull
  public final View dayContent;

  @NonNull
  public final View weekContent;

  @NonNull
  public final ConstraintLayout dayTab;

  @NonNull
  public final ConstraintLayout weekTab;

  @NonNull
  public final RobotoTextView dayTabText;

  @NonNull
  public final RobotoTextView weekTabText;

  @Bindable
  protected IncomeSummaryActivity.Handler mHandler;

  @Bindable
  protected IncomeSummaryViewModel mViewModel;

  protected IncomeSummaryBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View dayContent, View weekContent, ConstraintLayout dayTab, ConstraintLayout weekTab,
      RobotoTextView dayTabText, RobotoTextView weekTabText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayContent = dayContent;
    this.weekContent = weekContent;
    this.dayTab = dayTab;
    this.weekTab = weekTab;
    this.dayTabText = dayTabText;
    this.weekTabText = weekTabText;
  }

  public abstract void setHandler(@Nullable IncomeSummaryActivity.Handler handler);

  @Nullable
  public IncomeSummaryActivity.Handler getHandler() {
    return mHandler;
  }

  public abstract void setViewModel(@Nullable IncomeSummaryViewModel viewModel);

  @Nullable
  public IncomeSummaryViewModel getViewModel() {
    return mViewModel;
  }
}
