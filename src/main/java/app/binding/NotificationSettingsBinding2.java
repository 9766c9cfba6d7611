/*
 * Binds the notification settings screen: three switches for sound, vibration and push whose
 * checked state follows three LiveData Boolean values on the settings view model, plus an included
 * title bar binding. Data flows both ways: executeBindings registers the LiveData and pushes their
 * values into the switches, while the inverse listeners write user toggles back into the same
 * LiveData. An activity supplies touch listeners for the three containers, and a navigator
 * receives the title bar back click. Dirty bits are 0x1, 0x2 and 0x4 for the vibration, sound and
 * push LiveData, 0x8 for settings state, 0x10 for navigator, 0x20 for activity and 0x40 for full
 * invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import driver.binding.BindingAdapters;
import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity;
import listener.ClickListener;
import notificationsettings.NotificationSettingsNavigator;
import notificationsettings.NotificationSettingsViewModel;

public class NotificationSettingsBinding2 extends NotificationSettingsBinding implements ClickListener.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The root layout at index 0 includes base_title_bar, which takes slot 7 of the 8-slot
        // bindings array and becomes titleBar.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0
            , new String[] {"base_title_bar"}
            , new int[] {7}
            , new int[] {R.layout.base_title_bar});
        sViewsWithIds = null;
    }

    // Inverse binding: writes the switch state back into the view model
    public InverseBindingListener soundSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = soundSwitch.isChecked();
            // localize variables for thread safety
            NotificationSettingsViewModel settingsState = mSettingsState;
            if (settingsState != null) {
                MutableLiveData<Boolean> soundEnabled = settingsState.getSoundEnabled();
                if (soundEnabled != null) {
                    soundEnabled.setValue(checked);
                }
            }
        }
    };
    public InverseBindingListener vibrationSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = vibrationSwitch.isChecked();
            // localize variables for thread safety
            NotificationSettingsViewModel settingsState = mSettingsState;
            if (settingsState != null) {
                MutableLiveData<Boolean> vibrationEnabled = settingsState.getVibrationEnabled();
                if (vibrationEnabled != null) {
                    vibrationEnabled.setValue(checked);
                }
            }
        }
    };
    public InverseBindingListener pushSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = pushSwitch.isChecked();
            // localize variables for thread safety
            NotificationSettingsViewModel settingsState = mSettingsState;
            if (settingsState != null) {
                MutableLiveData<Boolean> pushNotificationEnabled = settingsState.getPushNotificationEnabled();
                if (pushNotificationEnabled != null) {
                    pushNotificationEnabled.setValue(checked);
                }
            }
        }
    };

    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x40.
     */
    public long mDirtyFlags = -1L;
    @Nullable
    public final BaseTitleBarBinding titleBar;
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final View.OnClickListener titleBarClickListener;

    /**
     * mapBindings fills the 8-slot array, including the included title bar binding, that the array
     * constructor below unpacks.
     */
    public NotificationSettingsBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // localize variables for thread safety
        NotificationSettingsNavigator actions = mActions;
        if (actions != null) {
            actions.navigateBack();
        }
    }

    @Override
    public void setActivity(@Nullable NotificationSettingsActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock lets setters that race with this pass queue
        // their bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // localize variables for thread safety
        NotificationSettingsViewModel settingsState = mSettingsState;
        NotificationSettingsActivity activity = mActivity;
        boolean settingsStateSoundEnabled = false;
        boolean settingsStateVibrationEnabled;
        boolean settingsStatePushNotificationEnabled;

        // 0x4f is the union of the three per-switch masks below. Each mask pairs one LiveData bit
        // with 0x8 and 0x40, so a new settings state or full invalidation reloads all three, while
        // a single LiveData change reloads only its own switch.
        if ((dirtyFlags & 0x4fL) != 0L) {
            if ((dirtyFlags & 0x49L) != 0L) {
                LiveData<Boolean> vibrationEnabled;
                if (settingsState != null) {
                    vibrationEnabled = settingsState.getVibrationEnabled();
                } else {
                    vibrationEnabled = null;
                }
                // Registering under local field 0 moves the observer to the current LiveData, and
                // a null LiveData removes it; onFieldChange maps field 0 back to vibration.
                updateLiveDataRegistration(0, vibrationEnabled);
                // safeUnbox turns a null or unset value into false.
                settingsStateVibrationEnabled = ViewDataBinding.safeUnbox(vibrationEnabled != null ? vibrationEnabled.getValue() : null);
            } else {
                settingsStateVibrationEnabled = false;
            }
            if ((dirtyFlags & 0x4aL) != 0L) {
                LiveData<Boolean> soundEnabled;
                if (settingsState != null) {
                    soundEnabled = settingsState.getSoundEnabled();
                } else {
                    soundEnabled = null;
                }
                updateLiveDataRegistration(1, soundEnabled);
                settingsStateSoundEnabled = ViewDataBinding.safeUnbox(soundEnabled != null ? soundEnabled.getValue() : null);
            } else {
                settingsStateSoundEnabled = false;
            }
            if ((dirtyFlags & 0x4cL) != 0L) {
                LiveData<Boolean> pushNotificationEnabled;
                if (settingsState != null) {
                    pushNotificationEnabled = settingsState.getPushNotificationEnabled();
                } else {
                    pushNotificationEnabled = null;
                }
                updateLiveDataRegistration(2, pushNotificationEnabled);
                settingsStatePushNotificationEnabled = ViewDataBinding.safeUnbox(pushNotificationEnabled != null ? pushNotificationEnabled.getValue() : null);
            } else {
                settingsStatePushNotificationEnabled = false;
            }
        } else {
            // The sound value already starts false at its declaration, so only the other two need
            // resetting here.
            settingsStateVibrationEnabled = false;
            settingsStatePushNotificationEnabled = false;
        }
        long activityDirty = dirtyFlags & 0x60L;
        View.OnTouchListener activityGetPushNotificationListener;
        View.OnTouchListener activityGetVibrationNotificationListener;
        View.OnTouchListener activityGetSoundNotificationListener;
        // Touch listeners are fetched only when the activity changed (0x20) or on full
        // invalidation (0x40); with no activity all three stay null and are still passed to the
        // containers below.
        if (activityDirty != 0L && activity != null) {
            activityGetVibrationNotificationListener = activity.getVibrationNotificationListener();
            activityGetSoundNotificationListener = activity.getSoundNotificationListener();
            activityGetPushNotificationListener = activity.getPushNotificationListener();
        } else {
            activityGetPushNotificationListener = null;
            activityGetVibrationNotificationListener = null;
            activityGetSoundNotificationListener = null;
        }
        // Runs only on full invalidation. It wires the title bar back button and hooks the three
        // inverse listeners with no checked-change listener. The 0x48 block also matches 0x40 and
        // runs later in the same pass, replacing those listeners with ones that include the
        // settings state.
        if ((dirtyFlags & 0x40L) != 0L) {
            this.titleBar.setBackClickListener(titleBarClickListener);
            CompoundButtonBindingAdapter.setListeners(this.soundSwitch, null, soundSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.vibrationSwitch, null, vibrationSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.pushSwitch, null, pushSwitchListener);
        }
        if (activityDirty != 0L) {
            BindingAdapters.setDebounceTouchListener(this.soundContainer, activityGetSoundNotificationListener);
            BindingAdapters.setDebounceTouchListener(this.vibrationContainer, activityGetVibrationNotificationListener);
            BindingAdapters.setDebounceTouchListener(this.pushContainer2, activityGetPushNotificationListener);
        }
        if ((dirtyFlags & 0x4aL) != 0L) {
            // Example: a sound LiveData change sets only 0x2, so this line and the sound
            // registration run, while the vibration and push switches keep their state.
            CompoundButtonBindingAdapter.setChecked(this.soundSwitch, settingsStateSoundEnabled);
        }
        if ((dirtyFlags & 0x48L) != 0L) {
            // The settings state itself serves as the checked-change listener. A null state leaves
            // only the inverse-binding listener on all three switches.
            CompoundButtonBindingAdapter.setListeners(this.soundSwitch, settingsState, soundSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.vibrationSwitch, settingsState, vibrationSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.pushSwitch, settingsState, pushSwitchListener);
        }
        if ((dirtyFlags & 0x49L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.vibrationSwitch, settingsStateVibrationEnabled);
        }
        if ((dirtyFlags & 0x4cL) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.pushSwitch, settingsStatePushNotificationEnabled);
        }
        // The included title bar gets its own bindings flushed on every pass, whether or not this
        // binding had dirty bits.
        ViewDataBinding.executeBindingsOn(titleBar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included title bar counts as pending here too; it is checked after
        // this binding's lock is released.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites with 0x40 alone, which every mask in executeBindings includes, then
                // invalidates the title bar as well.
                mDirtyFlags = 0x40L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public void setActions(@Nullable NotificationSettingsNavigator actions) {
        this.mActions = actions;
        synchronized(this) {
            // No block in executeBindings tests 0x10; the navigator is read only when the back
            // button is clicked.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setSettingsState(@Nullable NotificationSettingsViewModel settingsState) {
        this.mSettingsState = settingsState;
        synchronized(this) {
            // Bit 0x8 falls inside every per-switch mask and the listener mask 0x48. A new
            // settings state therefore re-registers all three LiveData and rebinds the
            // checked-change listeners.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public final boolean onPushEnabledChanged(MutableLiveData<Boolean> pushEnabled, int fieldId) {
        // Only fieldId 0, as reported for a LiveData value change, marks the push switch dirty.
        // Returning true tells the base class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    public final boolean onSoundEnabledChanged(MutableLiveData<Boolean> soundEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the updateLiveDataRegistration calls: 0 is vibration, 1 is sound
        // and 2 is push. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onVibrationEnabledChanged((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onSoundEnabledChanged((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onPushEnabledChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    public final boolean onVibrationEnabledChanged(MutableLiveData<Boolean> vibrationEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner on lets the included title bar's LiveData observers follow the same
        // lifecycle.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the notifyPropertyChanged calls in setSettingsState, setActions and
        // setActivity; other ids return false.
        if (34 == variableId) {
            setSettingsState((NotificationSettingsViewModel) variable);
        }
        else if (14 == variableId) {
            setActions((NotificationSettingsNavigator) variable);
        }
        else if (1 == variableId) {
            setActivity((NotificationSettingsActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public NotificationSettingsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 reserves the three LiveData observer slots. Bindings slots 1, 3
        // and 5 hold the containers, and slots 2, 4 and 6 hold the switches.
        super(bindingComponent, root, 3
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[1]
            , (SwitchCompat) bindings[4]
            , (SwitchCompat) bindings[6]
            , (SwitchCompat) bindings[2]
            );
        this.titleBar = (BaseTitleBarBinding) bindings[7];
        // Registering the title bar as a contained binding links it to this binding, so its rebind
        // requests go through this one.
        setContainedBinding(this.titleBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.soundContainer.setTag(null);
        this.vibrationContainer.setTag(null);
        this.pushContainer2.setTag(null);
        this.soundSwitch.setTag(null);
        this.vibrationSwitch.setTag(null);
        this.pushSwitch.setTag(null);
        setRootTag(root);
        // ClickListener receives this binding as its callback with id 1. Creating it before
        // invalidateAll means it exists when the first pass hands it to the title bar.
        this.titleBarClickListener = new ClickListener(this, 1);
        invalidateAll();
    }
}
