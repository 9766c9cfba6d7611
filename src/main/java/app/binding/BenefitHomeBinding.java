/*
 * Declares the typed view fields and bindable variables for a screen with header, content and
 * footer layouts, a loading image, a toolbar, and title and subtitle text. The constructor passes
 * the binding component, root view and local field count up to ViewDataBinding and stores the
 * seven views it is given, so each view field stays fixed for the life of the binding. The
 * listener and view model setters are abstract, and the concrete subclass writes mListener and
 * mViewModel.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity;
import com.dalveren.foody.driver.benefit.viewmodel.BenefitHomeViewModel;
import com.dalveren.foody.driver.widgets.LoadingImageView;

public abstract class BenefitHomeBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final LoadingImageView loadingImage;

  @NonNull
  public final RobotoToolBar toolbar;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView subtitleText;

  @Bindable
  public BenefitHomeActivity.InputHandler mListener;

  @Bindable
  public BenefitHomeViewModel mViewModel;

  public BenefitHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout headerLayout, ConstraintLayout contentLayout, ConstraintLayout footerLayout,
      LoadingImageView loadingImage, RobotoToolBar toolbar, RobotoTextView titleText,
      RobotoTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.loadingImage = loadingImage;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public abstract void setListener(@Nullable BenefitHomeActivity.InputHandler listener);

  public abstract void setViewModel(@Nullable BenefitHomeViewModel viewModel);

  /**
   * Both getters return the stored field, which stays null until the matching setter has stored a
   * value.
   */
  @Nullable
  public BenefitHomeActivity.InputHandler getListener() {
    return mListener;
  }

  @Nullable
  public BenefitHomeViewModel getViewModel() {
    return mViewModel;
  }
}
