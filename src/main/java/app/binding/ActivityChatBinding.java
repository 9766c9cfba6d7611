package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.im.business.ChatViewModel;

/**
 * Binding for activty_chat: the header container, the quick-reply container, and the end-of-chat
 * back button and unread preview, whose clicks go to viewModel.onBackClick.
 */
public class ActivityChatBinding extends ViewDataBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.FrameLayout flHeadContainer;
  @NonNull
  public final android.widget.FrameLayout quickReplyContainer;
  @NonNull
  public final android.widget.ImageView ivBackBottom;
  @NonNull
  public final android.widget.TextView tvUnreadMsg;
  @Bindable
  protected ChatViewModel mViewModel;

  public ActivityChatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  public ActivityChatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.flHeadContainer = (android.widget.FrameLayout) bindings[1];
    this.flHeadContainer.setTag(null);
    this.quickReplyContainer = (android.widget.FrameLayout) bindings[2];
    this.quickReplyContainer.setTag(null);
    this.ivBackBottom = (android.widget.ImageView) bindings[3];
    this.ivBackBottom.setTag(null);
    this.tvUnreadMsg = (android.widget.TextView) bindings[4];
    this.tvUnreadMsg.setTag(null);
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
      setViewModel((ChatViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable ChatViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Nullable
  public ChatViewModel getViewModel() {
    return mViewModel;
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
    ChatViewModel viewModel = mViewModel;
    android.view.View.OnClickListener viewModelOnBackClick = null;
    if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
      viewModelOnBackClick = viewModel::onBackClick;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.ivBackBottom.setOnClickListener(viewModelOnBackClick);
      this.tvUnreadMsg.setOnClickListener(viewModelOnBackClick);
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
  flag mapping end*/
}
