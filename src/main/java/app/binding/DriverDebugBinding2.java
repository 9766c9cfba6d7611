/*
 * Connects an inflated layout to three bindable values (a view model, a mock GPS model and a
 * handler) and forwards them into two included layouts. The static tables tell
 * ViewDataBinding.mapBindings how to spread the view tree over 51 slots; the constructors cast
 * those slots into fields, create two click listeners and mark everything dirty. Each setter
 * stores its value, sets one dirty bit and requests a rebind; executeBindings later reads and
 * clears the bits under the object's lock and pushes only the changed values into the includes.
 * Clicks come back through _internalCallbackOnClick, which routes by source id to the current
 * handler.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.test.DriverDebugActivity;
import com.dalveren.foody.driver.test.MockGPSModel;
import app.debug2.DriverDebugViewModel;
import listener.ClickListener;

public class DriverDebugBinding2 extends DriverDebugBinding implements ClickListener.ClickCallback {

    /**
     * Records which slots are parents of included layouts and which slot receives each included
     * binding; filled once in the static block.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    /**
     * Maps view ids to slots in the bindings array and covers exactly slots 7 to 50; slots 0 to 6
     * have no entry here.
     */
    @Nullable
    public static final android.util.SparseIntArray VIEW_ID_MAP;

    /**
     * Slot 0, the layout root, kept in this class rather than passed to the superclass.
     */
    @NonNull
    public final android.widget.ScrollView scrollRoot;
    /**
     * Slot 1, registered in INCLUDED_LAYOUTS as the parent of the included GPS layout.
     */
    @NonNull
    public final android.widget.LinearLayout logContainer;

    /**
     * Slot 5 binding; executeBindings feeds it this class's view model and handler.
     */
    @Nullable
    public final LayoutMockLoginBinding mockLoginLayout;
    /**
     * Slot 6 binding; executeBindings feeds it only the mockGps value.
     */
    @Nullable
    public final LayoutMockGpsBinding mockGpsLayout;

    /**
     * Created with source id 2, which _internalCallbackOnClick maps to resetMockLoginPage;
     * executeBindings attaches it to button when bit 0x8 is set.
     */
    @Nullable
    public final android.view.View.OnClickListener loginClickListener;
    /**
     * Created with source id 1, which _internalCallbackOnClick maps to openMockLoginPage;
     * executeBindings attaches it to btnDnsOptTest.
     */
    @Nullable
    public final android.view.View.OnClickListener gpsClickListener;

    static {
        // The size must equal the 51 passed to mapBindings. Slot 1 is the parent of one
        // layout_mock_gps include stored at slot 6, and slot 2 is the parent of one
        // layout_mock_login include stored at slot 5.
        INCLUDED_LAYOUTS = new ViewDataBinding.IncludedLayouts(51);
        INCLUDED_LAYOUTS.setIncludes(1, new String[]{"layout_mock_gps"}, new int[]{6}, new int[]{R.layout.layout_mock_gps});
        INCLUDED_LAYOUTS.setIncludes(2, new String[]{"layout_mock_login"}, new int[]{5}, new int[]{R.layout.layout_mock_login});
        VIEW_ID_MAP = new android.util.SparseIntArray();
        VIEW_ID_MAP.put(R.id.btn_apm, 44);
        VIEW_ID_MAP.put(R.id.btn_debug_tool, 41);
        VIEW_ID_MAP.put(R.id.btn_network_switch, 40);
        VIEW_ID_MAP.put(R.id.btn_open_shopee_pay, 32);
        VIEW_ID_MAP.put(R.id.btn_read_drawer_config, 49);
        VIEW_ID_MAP.put(R.id.btn_read_native_config, 48);
        VIEW_ID_MAP.put(R.id.btn_rn_forbidden_zone, 31);
        VIEW_ID_MAP.put(R.id.btn_router_debug, 43);
        VIEW_ID_MAP.put(R.id.btn_share_debug_log, 42);
        VIEW_ID_MAP.put(R.id.btn_show_spx_condition, 50);
        VIEW_ID_MAP.put(R.id.btn_show_versions, 47);
        VIEW_ID_MAP.put(R.id.btn_test_entrance, 46);
        VIEW_ID_MAP.put(R.id.btn_to_restart_app, 33);
        VIEW_ID_MAP.put(R.id.btn_to_rn_debug_pages, 29);
        VIEW_ID_MAP.put(R.id.btn_to_select_bundle_page, 30);
        VIEW_ID_MAP.put(R.id.btn_tracking_entrance, 45);
        VIEW_ID_MAP.put(R.id.build_no, 26);
        VIEW_ID_MAP.put(R.id.build_no_tip, 25);
        VIEW_ID_MAP.put(R.id.bundle_version, 18);
        VIEW_ID_MAP.put(R.id.bundle_version_tip, 17);
        VIEW_ID_MAP.put(R.id.config_info, 20);
        VIEW_ID_MAP.put(R.id.config_info_tip, 19);
        VIEW_ID_MAP.put(R.id.cookie_info, 22);
        VIEW_ID_MAP.put(R.id.cookie_info_tip, 21);
        VIEW_ID_MAP.put(R.id.debug_info, 7);
        VIEW_ID_MAP.put(R.id.debug_info_copy_btn, 8);
        VIEW_ID_MAP.put(R.id.device_id, 14);
        VIEW_ID_MAP.put(R.id.device_id_tip, 13);
        VIEW_ID_MAP.put(R.id.dns_opt_test, 37);
        VIEW_ID_MAP.put(R.id.driver_id, 16);
        VIEW_ID_MAP.put(R.id.driver_id_tip, 15);
        VIEW_ID_MAP.put(R.id.enable_hot_update, 28);
        VIEW_ID_MAP.put(R.id.enable_request_error_toast, 34);
        VIEW_ID_MAP.put(R.id.enable_rn_debug, 27);
        VIEW_ID_MAP.put(R.id.enable_tms_debug, 35);
        VIEW_ID_MAP.put(R.id.enable_transify_debug, 36);
        VIEW_ID_MAP.put(R.id.push_info, 24);
        VIEW_ID_MAP.put(R.id.push_info_tip, 23);
        VIEW_ID_MAP.put(R.id.show_daemon_cost, 39);
        VIEW_ID_MAP.put(R.id.show_init_cost, 38);
        VIEW_ID_MAP.put(R.id.version_code, 12);
        VIEW_ID_MAP.put(R.id.version_code_tip, 11);
        VIEW_ID_MAP.put(R.id.version_name, 10);
        VIEW_ID_MAP.put(R.id.version_name_tip, 9);
    }

    /**
     * Builds the 51-slot array from the inflated root with the static tables and hands it to the
     * array constructor.
     */
    public DriverDebugBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 51, INCLUDED_LAYOUTS, VIEW_ID_MAP));
    }

    public DriverDebugBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields, which is why onFieldChange has nothing to handle. The
        // casts must follow the superclass constructor's parameter order, and a slot holding a
        // view of another class fails with ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[44]
                , (android.widget.Button) bindings[41]
                , (android.widget.Button) bindings[3]
                , (android.widget.Button) bindings[40]
                , (android.widget.Button) bindings[32]
                , (android.widget.Button) bindings[49]
                , (android.widget.Button) bindings[48]
                , (android.widget.Button) bindings[31]
                , (android.widget.Button) bindings[43]
                , (android.widget.Button) bindings[42]
                , (android.widget.Button) bindings[50]
                , (android.widget.Button) bindings[47]
                , (android.widget.Button) bindings[46]
                , (android.widget.Button) bindings[33]
                , (android.widget.Button) bindings[29]
                , (android.widget.Button) bindings[30]
                , (android.widget.Button) bindings[45]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[25]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[18]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[17]
                , (android.widget.Button) bindings[4]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[20]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[19]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[22]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[21]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[7]
                , (android.widget.Button) bindings[8]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[14]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[13]
                , (android.widget.Button) bindings[37]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[16]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[15]
                , (android.widget.Switch) bindings[28]
                , (android.widget.Switch) bindings[34]
                , (android.widget.Switch) bindings[27]
                , (android.widget.Switch) bindings[35]
                , (android.widget.Switch) bindings[36]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[24]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[23]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.Button) bindings[39]
                , (android.widget.Button) bindings[38]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[12]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[11]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[10]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[9]
        );
        this.btnDnsOptTest.setTag(null);
        this.button.setTag(null);
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.logContainer = (android.widget.LinearLayout) bindings[1];
        this.logContainer.setTag(null);
        this.mockGpsLayout = (LayoutMockGpsBinding) bindings[6];
        // Registers the include as contained by this binding.
        setContainedBinding(this.mockGpsLayout);
        this.mockLoginLayout = (LayoutMockLoginBinding) bindings[5];
        setContainedBinding(this.mockLoginLayout);
        this.ui.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        this.gpsClickListener = new ClickListener(this, 1);
        this.loginClickListener = new ClickListener(this, 2);
        // Runs last, after both includes are assigned, because invalidateAll dereferences them; it
        // replaces the all-ones initial flag value with 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so pending variable bits are dropped, but nothing is lost:
            // 0x8 is contained in 0xa, 0x9 and 0xc, so every branch in executeBindings still
            // fires.
            dirtyFlags = 0x8L;
        }
        // The includes are invalidated as well, so their own views refresh in the same pass.
        mockLoginLayout.invalidateAll();
        mockGpsLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (mockLoginLayout.hasPendingBindings()) {
            return true;
        }
        if (mockGpsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the ones each setter passes to notifyPropertyChanged; any other id
        // leaves all state untouched and returns false, so the caller knows the value was not
        // accepted.
        if (19 == variableId) {
            setViewModel((DriverDebugViewModel) variable);
        }
        else if (13 == variableId) {
            setMockGps((MockGPSModel) variable);
        }
        else if (14 == variableId) {
            setHandler((DriverDebugActivity.MockLoginActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DriverDebugViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 alone matches only the 0x9 mask, so the next pass pushes the view model into
            // mockLoginLayout and touches nothing else.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setMockGps(@Nullable MockGPSModel mockGps) {
        this.mMockGps = mockGps;
        synchronized(this) {
            // For example, with flags 0x2, the test 0x2 & 0xa is non-zero while 0x9 and 0xc give
            // 0, so only mockGpsLayout.setMockGps runs.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable DriverDebugActivity.MockLoginActions handler) {
        this.mHandler = handler;
        synchronized(this) {
            // Bit 0x4 selects the 0xc branch, which updates the login include's handler; click
            // callbacks read mHandler directly, so they see the new handler even before a rebind.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count is 0), so there is never a change to
        // report.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded to both includes so they follow the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        mockLoginLayout.setLifecycleOwner(lifecycleOwner);
        mockGpsLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and reset under the lock: a setter that runs during this pass sets its bit
            // again and gets a later pass, instead of having that bit cleared by this one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DriverDebugViewModel viewModel = this.mViewModel;
        DriverDebugActivity.MockLoginActions handler = this.mHandler;
        MockGPSModel mockGps = this.mMockGps;

        // Setters never set 0x8, so the listeners are attached after construction and then only
        // again on later invalidateAll calls.
        if ((dirtyFlags & 0x8L) != 0) {
            this.btnDnsOptTest.setOnClickListener(this.gpsClickListener);
            this.button.setOnClickListener(this.loginClickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.mockGpsLayout.setMockGps(mockGps);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.mockLoginLayout.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.mockLoginLayout.setHandler(handler);
        }
        // The includes execute after their inputs were set above, so they see this pass's values.
        executeBindingsOn(mockLoginLayout);
        executeBindingsOn(mockGpsLayout);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        switch (sourceId) {
        case 1: {
            // localize variables for thread safety
            DriverDebugActivity.MockLoginActions handler = this.mHandler;
            boolean hasHandler = false;

            // With no handler set, the click is ignored instead of throwing.
            hasHandler = (handler) != (null);
            if (hasHandler) {
                handler.openMockLoginPage();
            }
            break;
        }
        case 2: {
            // localize variables for thread safety
            DriverDebugActivity.MockLoginActions handler = this.mHandler;
            boolean hasHandler = false;

            hasHandler = (handler) != (null);
            if (hasHandler) {
                handler.resetMockLoginPage();
            }
            break;
        }
        }
    }

    // dirty flag
    public long dirtyFlags  = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): mockGps
        flag 2 (0x4L): handler
        flag 3 (0x8L): all views, set by invalidateAll
    flag mapping end*/
}
