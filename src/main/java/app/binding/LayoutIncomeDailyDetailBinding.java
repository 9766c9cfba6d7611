package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.IncomeSummaryViewModel;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;

/**
 * Binding for layout_income_daily_detail, the day detail of the income summary: the selected day's income (money, as
 * the fee detail shows it) and
 * completed orders (a tap opens the day's order history through the input handler) and the other fee row, shown
 * while the day has other fees (toggleState, its sum countText; a tap opens the fee detail).
 */
public class LayoutIncomeDailyDetailBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.TextView tvDayIncome;
  @NonNull
  public final android.widget.TextView tvDayOrders;
  @NonNull
  public final android.view.View layoutOtherFee;
  @NonNull
  public final android.widget.TextView tvOtherFee;
  @Bindable
  protected IncomeSummaryViewModel mMViewModel;
  @Bindable
  protected IncomeSummaryActivity.Handler mMInputHodler;

  public LayoutIncomeDailyDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  public LayoutIncomeDailyDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 3);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvDayIncome = root.findViewById(com.dalveren.foody.driver.id.R.id.tv_day_income);
    this.tvDayOrders = root.findViewById(com.dalveren.foody.driver.id.R.id.tv_day_orders);
    this.layoutOtherFee = root.findViewById(com.dalveren.foody.driver.id.R.id.layout_other_fee);
    this.tvOtherFee = root.findViewById(com.dalveren.foody.driver.id.R.id.tv_other_fee);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (18 == variableId) {
      setMViewModel((IncomeSummaryViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMViewModel(@Nullable IncomeSummaryViewModel mViewModel) {
    this.mMViewModel = mViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Nullable
  public IncomeSummaryViewModel getMViewModel() {
    return mMViewModel;
  }

  public void setMInputHodler(@Nullable IncomeSummaryActivity.Handler mInputHodler) {
    this.mMInputHodler = mInputHodler;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    super.requestRebind();
  }

  @Nullable
  public IncomeSummaryActivity.Handler getMInputHodler() {
    return mMInputHodler;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized(this) {
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    IncomeSummaryViewModel viewModel = mMViewModel;
    IncomeSummaryActivity.Handler handler = mMInputHodler;
    android.content.Context context = getRoot().getContext();
    if ((dirtyFlags & 0x29L) != 0) {
      androidx.lifecycle.LiveData<app.income.summary.DayIncomeSummary> selected = viewModel != null ? viewModel.getSelectedDay() : null;
      updateLiveDataRegistration(0, selected);
      app.income.summary.DayIncomeSummary day = selected != null ? selected.getValue() : null;
      String income = day != null && day.getTotalIncome() != null ? day.getTotalIncome() : "0";
      int orders = day != null && day.getCompletedOrderNum() != null ? day.getCompletedOrderNum() : 0;
      tvDayIncome.setText(context.getString(com.dalveren.foody.driver.id.R.string.income_day_total,
          com.dalveren.foody.driver.global.currency.CurrencyUtils.INSTANCE.formatPrice(income, true, com.dalveren.foody.driver.global.currency.CurrencyUtils.INSTANCE.getDefaultCountry())));
      tvDayOrders.setText(context.getString(com.dalveren.foody.driver.id.R.string.income_day_orders, orders));
    }
    if ((dirtyFlags & 0x2aL) != 0) {
      androidx.lifecycle.LiveData<Boolean> shown = viewModel != null ? viewModel.getToggleState() : null;
      updateLiveDataRegistration(1, shown);
      layoutOtherFee.setVisibility(shown != null && Boolean.TRUE.equals(shown.getValue()) ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0x2cL) != 0) {
      androidx.lifecycle.LiveData<String> count = viewModel != null ? viewModel.getCountText() : null;
      updateLiveDataRegistration(2, count);
      String fees = count != null ? count.getValue() : null;
      tvOtherFee.setText(fees == null ? null : com.dalveren.foody.driver.global.currency.CurrencyUtils.INSTANCE.formatPrice(fees, true, com.dalveren.foody.driver.global.currency.CurrencyUtils.INSTANCE.getDefaultCountry()));
    }
    if ((dirtyFlags & 0x30L) != 0) {
      tvDayOrders.setOnClickListener(handler == null ? null : v -> handler.onPreviousWeekClick());
      layoutOtherFee.setOnClickListener(handler == null ? null : v -> handler.onNextWeekClick());
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): mViewModel.selectedDay
      flag 1 (0x2L): mViewModel.toggleState
      flag 2 (0x4L): mViewModel.countText
      flag 3 (0x8L): mViewModel
      flag 4 (0x10L): mInputHodler
      flag 5 (0x20L): null
  flag mapping end*/
}
