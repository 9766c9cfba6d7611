package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoToolBar;

import driver.binding.BindingAdapters;

/**
 * Binding for the shared title bar: the toolbar's navigation button calls the back listener, and
 * the right icon shows only when showAction is set and calls the action listener.
 */
public class BaseTitleBarBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final RobotoToolBar toolbar;
  @NonNull
  public final ImageView ivRight;

  @Bindable
  protected View.OnClickListener mBackClickListener;
  @Bindable
  protected View.OnClickListener mActionClickListener;
  @Bindable
  protected boolean mShowAction;

  public BaseTitleBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public BaseTitleBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.toolbar = (RobotoToolBar) bindings[0];
    this.toolbar.setTag(null);
    this.ivRight = (ImageView) bindings[1];
    this.ivRight.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  public void setBackClickListener(@Nullable View.OnClickListener backClickListener) {
    this.mBackClickListener = backClickListener;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Nullable
  public View.OnClickListener getBackClickListener() {
    return mBackClickListener;
  }

  public void setActionClickListener(@Nullable View.OnClickListener actionClickListener) {
    this.mActionClickListener = actionClickListener;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Nullable
  public View.OnClickListener getActionClickListener() {
    return mActionClickListener;
  }

  public void setShowAction(boolean showAction) {
    this.mShowAction = showAction;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    super.requestRebind();
  }

  public boolean getShowAction() {
    return mShowAction;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    View.OnClickListener backClickListener = mBackClickListener;
    View.OnClickListener actionClickListener = mActionClickListener;
    boolean showAction = mShowAction;

    if ((dirtyFlags & 0x9L) != 0) {
      BindingAdapters.setNavigationClickListener(this.toolbar, backClickListener);
    }
    if ((dirtyFlags & 0xaL) != 0) {
      this.ivRight.setOnClickListener(actionClickListener);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      this.ivRight.setVisibility(showAction ? View.VISIBLE : View.GONE);
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): backClickListener
      flag 1 (0x2L): actionClickListener
      flag 2 (0x4L): showAction
      flag 3 (0x8L): null
  flag mapping end*/
}
