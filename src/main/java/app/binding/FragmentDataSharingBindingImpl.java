package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.consent.ui.DataSharingFragment;
import com.dalveren.foody.driver.consent.viewmodel.DataSharingViewModel;

/**
 * Binding for fragment_data_sharing. It keeps the handler and view model the fragment hands it.
 */
public class FragmentDataSharingBindingImpl extends FragmentDataSharingBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentDataSharingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  public FragmentDataSharingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Guideline) bindings[1]
        , (ScrollView) bindings[2]
        , (RobotoTextView) bindings[3]
        , (RobotoToolBar) bindings[4]
        , (RobotoTextView) bindings[5]
        , (RobotoTextView) bindings[6]
        , (RobotoTextView) bindings[7]
        , (RobotoTextView) bindings[8]
        , (View) bindings[9]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.guideline.setTag(null);
    this.scrollView.setTag(null);
    this.titleText.setTag(null);
    this.toolBar.setTag(null);
    this.descriptionText.setTag(null);
    this.learnMoreText.setTag(null);
    this.agreeText.setTag(null);
    this.declineText.setTag(null);
    this.bottomDivider.setTag(null);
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
    if (14 == variableId) {
      setHandler((DataSharingFragment.Handler) variable);
    }
    else if (33 == variableId) {
      setViewModel((DataSharingViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHandler(@Nullable DataSharingFragment.Handler handler) {
    this.mHandler = handler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable DataSharingViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(33);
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
    final DataSharingFragment.Handler handler = mHandler;
    if ((dirtyFlags & 0x5L) != 0) {
      // agreeText and declineText call the handler's onAcceptClicked and onDeclineClick.
      this.agreeText.setOnClickListener(handler == null ? null : v -> handler.onAcceptClicked());
      this.declineText.setOnClickListener(handler == null ? null : v -> handler.onDeclineClick());
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): handler
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
  flag mapping end*/
}
