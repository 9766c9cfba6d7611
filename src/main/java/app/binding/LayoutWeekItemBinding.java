package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import income.summary.WeekViewDataBinding;

/**
 * Binding for layout_week_item: the week's date range and days, selected while it is the chosen
 * week.
 */
public class LayoutWeekItemBinding extends DualTextBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;

  public LayoutWeekItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public LayoutWeekItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RobotoTextView) bindings[1]
        , (RobotoTextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.primaryView.setTag(null);
    this.secondaryView.setTag(null);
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
    variableSet = false;
    return variableSet;
  }

  @Override
  public void setViewData(@Nullable WeekViewDataBinding viewData) {
    this.mViewData = viewData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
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
    income.summary.WeekViewDataBinding viewData = mViewData;
    String dateRange = null;
    String dayNotes = null;
    boolean selected = false;
    if ((dirtyFlags & 0x3L) != 0) {
      if (viewData != null) {
        selected = viewData.isSelected();
        if (viewData.getDataExt() != null) {
          dateRange = viewData.getDataExt().getDateRangeText();
          dayNotes = viewData.getDataExt().getDayNotes();
        }
      }
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryView, dateRange);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryView, dayNotes);
      this.mboundView0.setSelected(selected);
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewData
      flag 1 (0x2L): null
  flag mapping end*/
}
