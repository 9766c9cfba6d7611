package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.income.summary.IncomeSummaryFeeDetailInfo;
import app.lifecycle5.ActivityBase;
import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.global.currency.CurrencyUtils;

/**
 * Binding for dialog_income_summary_fee_detail: the sheet's title and its three fee rows (each
 * shown when its flag is set, its amount as money with the currency symbol) from data; a tap on the dimmed area closes the
 * activity.
 */
public class DialogIncomeSummaryFeeDetailBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout mboundView0;
  @NonNull
  public final LinearLayout dialogLayout;
  @NonNull
  public final TextView tvSheetTitle;
  @NonNull
  public final LinearLayout layoutAlphaFee;
  @NonNull
  public final TextView tvAlphaFeeTitle;
  @NonNull
  public final TextView tvAlphaFee;
  @NonNull
  public final LinearLayout layoutBetaFee;
  @NonNull
  public final TextView tvBetaFeeTitle;
  @NonNull
  public final TextView tvBetaFee;
  @NonNull
  public final LinearLayout layoutGammaFee;
  @NonNull
  public final TextView tvGammaFeeTitle;
  @NonNull
  public final TextView tvGammaFee;
  @Bindable
  protected IncomeSummaryFeeDetailInfo mData;
  @Bindable
  protected ActivityBase mActivity;

  public DialogIncomeSummaryFeeDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (FrameLayout) root;
    this.mboundView0.setTag(null);
    this.dialogLayout = root.findViewById(R.id.dialog_layout);
    this.tvSheetTitle = root.findViewById(R.id.tv_sheet_title);
    this.layoutAlphaFee = root.findViewById(R.id.layout_alpha_fee);
    this.tvAlphaFeeTitle = root.findViewById(R.id.tv_alpha_fee_title);
    this.tvAlphaFee = root.findViewById(R.id.tv_alpha_fee);
    this.layoutBetaFee = root.findViewById(R.id.layout_beta_fee);
    this.tvBetaFeeTitle = root.findViewById(R.id.tv_beta_fee_title);
    this.tvBetaFee = root.findViewById(R.id.tv_beta_fee);
    this.layoutGammaFee = root.findViewById(R.id.layout_gamma_fee);
    this.tvGammaFeeTitle = root.findViewById(R.id.tv_gamma_fee_title);
    this.tvGammaFee = root.findViewById(R.id.tv_gamma_fee);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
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
    if (9 == variableId) {
      setData((IncomeSummaryFeeDetailInfo) variable);
    }
    else if (1 == variableId) {
      setActivity((ActivityBase) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setData(@Nullable IncomeSummaryFeeDetailInfo data) {
    this.mData = data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Nullable
  public IncomeSummaryFeeDetailInfo getData() {
    return mData;
  }

  public void setActivity(@Nullable ActivityBase activity) {
    this.mActivity = activity;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Nullable
  public ActivityBase getActivity() {
    return mActivity;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    IncomeSummaryFeeDetailInfo data = mData;
    final ActivityBase activity = mActivity;
    if ((dirtyFlags & 0x5L) != 0 && data != null) {
      tvSheetTitle.setText(data.getSheetDialogTitle());
      layoutAlphaFee.setVisibility(data.getAlphaVisible() ? View.VISIBLE : View.GONE);
      tvAlphaFeeTitle.setText(data.getAlphaFeeTitle());
      tvAlphaFee.setText(CurrencyUtils.INSTANCE.formatPrice(String.valueOf(data.getAlphaFee()), true, CurrencyUtils.INSTANCE.getDefaultCountry()));
      layoutBetaFee.setVisibility(data.getBetaVisible() ? View.VISIBLE : View.GONE);
      tvBetaFeeTitle.setText(data.getBetaFeeTitle());
      tvBetaFee.setText(CurrencyUtils.INSTANCE.formatPrice(String.valueOf(data.getBetaFee()), true, CurrencyUtils.INSTANCE.getDefaultCountry()));
      layoutGammaFee.setVisibility(data.getGammaVisible() ? View.VISIBLE : View.GONE);
      tvGammaFeeTitle.setText(data.getGammaFeeTitle());
      tvGammaFee.setText(CurrencyUtils.INSTANCE.formatPrice(String.valueOf(data.getGammaFee()), true, CurrencyUtils.INSTANCE.getDefaultCountry()));
    }
    if ((dirtyFlags & 0x6L) != 0) {
      mboundView0.setOnClickListener(activity == null ? null : v -> activity.finish());
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): activity
      flag 2 (0x4L): null
  flag mapping end*/
}
