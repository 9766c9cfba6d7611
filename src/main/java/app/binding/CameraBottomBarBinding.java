/*
 * Holds the view references of a layout built from text labels, flexbox containers, constraint and
 * linear layouts and an image view, plus a bindable OrderCompletionViewModel and ActivityBase
 * presenter. The constructor stores each view once; subclasses implement the two setters, which
 * write the protected fields that the getters return.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.lifecycle5.ActivityBase;
import app.order.ui.OrderCompletionViewModel;
import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;

public abstract class CameraBottomBarBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView appCompatLabel;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final RobotoTextView descriptionView;
    @NonNull
    public final RobotoTextView firstLabel;
    @NonNull
    public final RobotoTextView secondLabel;
    @NonNull
    public final RobotoTextView subtitleView;
    @NonNull
    public final RobotoTextView titleView;
    @NonNull
    public final ConstraintLayout rootConstraintLayout;
    @NonNull
    public final RobotoTextView leftLabel;
    @NonNull
    public final RobotoTextView rightLabel;

    @NonNull
    public final FlexboxLayout flexboxLayout;
    @NonNull
    public final RobotoTextView footerView;
    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final RobotoTextView priceView;

    @NonNull
    public final FlexboxLayout tagsFlexbox;
    @NonNull
    public final RobotoTextView countView;
    @NonNull
    public final FlexboxLayout optionsFlexbox;

    /**
     * Written by subclass setViewModel and setPresenter; null until those are called.
     */
    @Bindable
    protected OrderCompletionViewModel mViewModel;
    @Bindable
    protected ActivityBase mPresenter;

    /**
     * localFieldCount is passed to ViewDataBinding as the number of observable slots the subclass
     * uses; each view argument is stored in the field of the same name, whatever order the
     * arguments come in.
     */
    public CameraBottomBarBinding(
            Object dataBindingComponent, View root, int localFieldCount
            , FlexboxLayout flexboxLayout
            , RobotoTextView titleView
            , RobotoTextView subtitleView
            , RobotoTextView descriptionView
            , ConstraintLayout containerLayout
            , RobotoTextView leftLabel
            , RobotoTextView rightLabel
            , ImageView imageView
            , FlexboxLayout tagsFlexbox
            , RobotoTextView countView
            , LinearLayout actionLayout
            , ConstraintLayout rootConstraintLayout
            , RobotoTextView footerView
            , LinearLayout footerLayout
            , RobotoTextView priceView
            , FlexboxLayout optionsFlexbox
            , RobotoTextView firstLabel
            , RobotoTextView secondLabel
            , AppCompatTextView appCompatLabel
    ) {
        super(dataBindingComponent, root, localFieldCount);
        this.optionsFlexbox = optionsFlexbox;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.appCompatLabel = appCompatLabel;
        this.flexboxLayout = flexboxLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.descriptionView = descriptionView;
        this.containerLayout = containerLayout;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.imageView = imageView;
        this.tagsFlexbox = tagsFlexbox;
        this.countView = countView;
        this.actionLayout = actionLayout;
        this.rootConstraintLayout = rootConstraintLayout;
        this.footerView = footerView;
        this.footerLayout = footerLayout;
        this.priceView = priceView;
    }

    /**
     * Subclasses store the value in mViewModel and schedule a rebind.
     */
    public abstract void setViewModel(@Nullable OrderCompletionViewModel viewModel);

    public abstract void setPresenter(@Nullable ActivityBase presenter);

    /**
     * Returns whatever was last given to setViewModel, or null before any call.
     */
    @Nullable
    public OrderCompletionViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public ActivityBase getPresenter() {
        return mPresenter;
    }
}
