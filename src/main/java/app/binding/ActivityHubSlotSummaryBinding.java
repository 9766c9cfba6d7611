package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.order.hub.HubSlotSummaryViewModel;

/**
 * Binding for activity_hub_slot_summary: the view model's slot title and incomes (the additional income and the
 * bonus shown when above 0), Slot details (reportSlotDetails) and OK (reportGoodJob).
 */
public class ActivityHubSlotSummaryBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvTitle;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvTotalIncome;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvShippingFee;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvAdditionalIncome;
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvBonusFee;
  @NonNull
  public final android.widget.Button btnSlotDetails;
  @NonNull
  public final android.widget.Button btnOk;
  @Bindable
  protected HubSlotSummaryViewModel mViewModel;

  public ActivityHubSlotSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  public ActivityHubSlotSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 7);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvTitle = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1];
    this.tvTitle.setTag(null);
    this.tvTotalIncome = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2];
    this.tvTotalIncome.setTag(null);
    this.tvShippingFee = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3];
    this.tvShippingFee.setTag(null);
    this.tvAdditionalIncome = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4];
    this.tvAdditionalIncome.setTag(null);
    this.tvBonusFee = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[5];
    this.tvBonusFee.setTag(null);
    this.btnSlotDetails = (android.widget.Button) bindings[6];
    this.btnSlotDetails.setTag(null);
    this.btnSlotDetails.setOnClickListener(v -> {
      if (mViewModel != null) {
        mViewModel.reportSlotDetails();
      }
    });
    this.btnOk = (android.widget.Button) bindings[7];
    this.btnOk.setTag(null);
    this.btnOk.setOnClickListener(v -> {
      if (mViewModel != null) {
        mViewModel.reportGoodJob();
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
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
    if (33 == variableId) {
      setViewModel((HubSlotSummaryViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable HubSlotSummaryViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Nullable
  public HubSlotSummaryViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId >= 0 && localFieldId < 7) {
      synchronized(this) {
        mDirtyFlags |= 0x4L << localFieldId;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    HubSlotSummaryViewModel viewModel = mViewModel;
    androidx.lifecycle.LiveData<String> title = viewModel != null ? viewModel.getTitle() : null;
    androidx.lifecycle.LiveData<String> subtitle = viewModel != null ? viewModel.getSubtitle() : null;
    androidx.lifecycle.LiveData<String> status = viewModel != null ? viewModel.getStatus() : null;
    androidx.lifecycle.LiveData<String> slotId = viewModel != null ? viewModel.getSlotId() : null;
    androidx.lifecycle.LiveData<String> footer = viewModel != null ? viewModel.getFooter() : null;
    androidx.lifecycle.LiveData<Boolean> hasTitle = viewModel != null ? viewModel.getHasTitle() : null;
    androidx.lifecycle.LiveData<Boolean> hasSubtitle = viewModel != null ? viewModel.getHasSubtitle() : null;
    updateLiveDataRegistration(0, title);
    updateLiveDataRegistration(1, subtitle);
    updateLiveDataRegistration(2, status);
    updateLiveDataRegistration(3, slotId);
    updateLiveDataRegistration(4, footer);
    updateLiveDataRegistration(5, hasTitle);
    updateLiveDataRegistration(6, hasSubtitle);
    if (title != null && title.getValue() != null) {
      tvTitle.setText(title.getValue());
    }
    if (subtitle != null && subtitle.getValue() != null) {
      driver.binding.BindingAdapters.bindSpannableMoneyText(tvTotalIncome, subtitle.getValue());
    }
    if (status != null && status.getValue() != null) {
      driver.binding.BindingAdapters.bindSpannableMoneyText(tvShippingFee, status.getValue());
    }
    if (slotId != null && slotId.getValue() != null) {
      driver.binding.BindingAdapters.bindSpannableMoneyText(tvAdditionalIncome, slotId.getValue());
    }
    if (footer != null && footer.getValue() != null) {
      driver.binding.BindingAdapters.bindSpannableMoneyText(tvBonusFee, footer.getValue());
    }
    tvAdditionalIncome.setVisibility(hasTitle != null && Boolean.TRUE.equals(hasTitle.getValue()) ? View.VISIBLE : View.GONE);
    tvBonusFee.setVisibility(hasSubtitle != null && Boolean.TRUE.equals(hasSubtitle.getValue()) ? View.VISIBLE : View.GONE);
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
      flag 2-8 (0x4L-0x100L): viewModel.title, subtitle, status, slotId, footer, hasTitle, hasSubtitle
  flag mapping end*/
}
