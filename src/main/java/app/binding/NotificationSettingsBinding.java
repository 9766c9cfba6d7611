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
 * switch each for push, email and SMS. The three bindable fields start null. Storing them and
 * rebinding is left to a subclass through the abstract setters.
 */
public abstract class NotificationSettingsBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout pushContainer;
    @NonNull
    public final FrameLayout emailContainer;
    @NonNull
    public final FrameLayout smsContainer;
    @NonNull
    public final SwitchCompat pushSwitch;
    @NonNull
    public final SwitchCompat emailSwitch;
    @NonNull
    public final SwitchCompat smsSwitch;
    @Bindable
    public NotificationSettingsActivity activity;
    @Bindable
    public NotificationSettingsViewModel settingsState;
    @Bindable
    public NotificationSettingsNavigator actions;

    public NotificationSettingsBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout pushContainer, FrameLayout emailContainer, FrameLayout smsContainer, SwitchCompat pushSwitch, SwitchCompat emailSwitch, SwitchCompat smsSwitch) {
        // The views are stored as given. Nothing here checks them against null, since @NonNull is
        // only an annotation.
        super(bindingComponent, root, localFieldCount);
        this.pushContainer = pushContainer;
        this.emailContainer = emailContainer;
        this.smsContainer = smsContainer;
        this.pushSwitch = pushSwitch;
        this.emailSwitch = emailSwitch;
        this.smsSwitch = smsSwitch;
    }

    /**
     * Each setter accepts null, and the matching field may stay null until one is called.
     */
    public abstract void setActivity(@Nullable NotificationSettingsActivity activity);

    public abstract void setActions(@Nullable NotificationSettingsNavigator actions);

    public abstract void setSettingsState(@Nullable NotificationSettingsViewModel settingsState);
}
