/*
 * Holds the six views and three bindable values for one screen, leaving the storing and rebinding
 * of those values to a ViewDataBinding subclass. The constructor keeps the views and passes
 * localFieldCount through to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity;
import notificationsettings.NotificationSettingsNavigator;
import notificationsettings.NotificationSettingsViewModel;

/**
 * Abstract data-binding base for the notification settings screen, with one container and one
 * switch each for sound, vibration and push. The three bindable fields start null. Storing them and
 * rebinding is left to a subclass through the abstract setters.
 */
public abstract class NotificationSettingsBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout soundContainer;
    @NonNull
    public final FrameLayout vibrationContainer;
    @NonNull
    public final FrameLayout pushContainer2;
    @NonNull
    public final SwitchCompat soundSwitch;
    @NonNull
    public final SwitchCompat vibrationSwitch;
    @NonNull
    public final SwitchCompat pushSwitch;
    /**
     * Read back by getActivity; this class never assigns it, so only a subclass's setActivity can
     * change it from null.
     */
    @Bindable
    protected NotificationSettingsActivity mActivity;
    @Bindable
    protected NotificationSettingsViewModel mSettingsState;
    @Bindable
    protected NotificationSettingsNavigator mActions;

    /**
     * localFieldCount goes unchanged to ViewDataBinding and sets how many observable fields the
     * subclass tracks.
     */
    public NotificationSettingsBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout soundContainer, FrameLayout vibrationContainer, FrameLayout pushContainer2, SwitchCompat soundSwitch, SwitchCompat vibrationSwitch, SwitchCompat pushSwitch) {
        super(bindingComponent, root, localFieldCount);
        this.soundContainer = soundContainer;
        this.vibrationContainer = vibrationContainer;
        this.pushContainer2 = pushContainer2;
        this.soundSwitch = soundSwitch;
        this.vibrationSwitch = vibrationSwitch;
        this.pushSwitch = pushSwitch;
    }

    public abstract void setActivity(@Nullable NotificationSettingsActivity activity);

    public abstract void setActions(@Nullable NotificationSettingsNavigator actions);

    public abstract void setSettingsState(@Nullable NotificationSettingsViewModel settingsState);

    /**
     * Returns the value last stored by a subclass setter, or null if none has been stored.
     */
    @Nullable
    public NotificationSettingsActivity getActivity() {
        return mActivity;
    }

    /**
     * Returns null until setActions in a subclass stores a value.
     */
    @Nullable
    public NotificationSettingsNavigator getActions() {
        return mActions;
    }

    /**
     * Returns null until setSettingsState in a subclass stores a value.
     */
    @Nullable
    public NotificationSettingsViewModel getSettingsState() {
        return mSettingsState;
    }
}
