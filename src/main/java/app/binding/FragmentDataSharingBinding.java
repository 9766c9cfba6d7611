/*
 * Declares the abstract data-binding class for the data-sharing consent layout. It holds the
 * layout's views as final fields along with the bindable view model and handler, and it leaves
 * both setters to a subclass. The static inflate methods create the binding from
 * R.layout.fragment_data_sharing through the data-binding framework.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.consent.ui.DataSharingFragment;
import com.dalveren.foody.driver.consent.viewmodel.DataSharingViewModel;
import com.dalveren.foody.driver.id.R;

public abstract class FragmentDataSharingBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoToolBar toolBar;

  @NonNull
  public final RobotoTextView descriptionText;

  @NonNull
  public final RobotoTextView learnMoreText;

  @NonNull
  public final RobotoTextView agreeText;

  @NonNull
  public final RobotoTextView declineText;

  @NonNull
  public final View bottomDivider;

  /**
   * Assigned only through the subclass's setViewModel, and getViewModel returns it as is, so it
   * stays null until a view model is set.
   */
  @Bindable
  public DataSharingViewModel mViewModel;

  @Bindable
  public DataSharingFragment.Handler mHandler;

  /**
   * Stores the views the subclass resolved. _localFieldCount is passed to the framework as the
   * number of observable local fields.
   */
  public FragmentDataSharingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, ScrollView scrollView, RobotoTextView titleText,
      RobotoToolBar toolBar, RobotoTextView descriptionText, RobotoTextView learnMoreText,
      RobotoTextView agreeText, RobotoTextView declineText, View bottomDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.toolBar = toolBar;
    this.descriptionText = descriptionText;
    this.learnMoreText = learnMoreText;
    this.agreeText = agreeText;
    this.declineText = declineText;
    this.bottomDivider = bottomDivider;
  }

  public abstract void setHandler(@Nullable DataSharingFragment.Handler handler);

  @Nullable
  public DataSharingFragment.Handler getHandler() {
    return mHandler;
  }

  @Nullable
  public DataSharingViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable DataSharingViewModel viewModel);

  @NonNull
  public static FragmentDataSharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the framework's default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataSharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the data-sharing layout under root and returns the binding for it.
    // attachToRoot has the same meaning as in LayoutInflater.
    return ViewDataBinding.<FragmentDataSharingBinding>inflateInternal(inflater, R.layout.fragment_data_sharing, root, attachToRoot, component);
  }
}
