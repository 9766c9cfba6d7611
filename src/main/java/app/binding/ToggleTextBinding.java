/*
 * Abstract data-binding base that holds a LinearLayout, a ToggleableTextView and three
 * RobotoTextViews, plus two bindable values that a subclass stores through the abstract setters.
 * The static inflate builds the binding from the notification_item layout with the default binding
 * component.
 */
package app.binding;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import com.dalveren.foody.driver.id.R;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.widgets.toggleabletextview.ToggleableTextView;
import app.action.data.ActionContentEntity;

public abstract class ToggleTextBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ToggleableTextView toggleView;
    @NonNull
    public final RobotoTextView titleView;
    @NonNull
    public final RobotoTextView subtitleView;
    @NonNull
    public final RobotoTextView statusView;
    /**
     * A boxed Boolean, so null (never set) stays distinct from false.
     */
    @Bindable
    protected Boolean mEnabled;
    @Bindable
    protected ActionContentEntity mViewModel;

    /**
     * Only stores the views; localFieldCount goes to ViewDataBinding unchanged.
     */
    public ToggleTextBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, ToggleableTextView toggleView, RobotoTextView titleView, RobotoTextView subtitleView, RobotoTextView statusView) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.toggleView = toggleView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.statusView = statusView;
    }

    public abstract void setEnabled(@Nullable Boolean enabled);

    public abstract void setViewModel(@Nullable ActionContentEntity viewModel);

    /**
     * Returns null until a subclass's setEnabled stores a value.
     */
    @Nullable
    public Boolean getEnabled() {
        return mEnabled;
    }

    @Nullable
    public ActionContentEntity getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ToggleTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; with attachToRoot false the caller must add the
        // root view itself, and the generic parameter types the result as ToggleTextBinding.
        return ViewDataBinding.<ToggleTextBinding>inflateInternal(inflater, R.layout.notification_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
