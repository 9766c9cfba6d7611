/*
 * Wraps the views of one inflated layout so callers reach them through typed final fields instead
 * of repeated id lookups. Either inflate builds the view tree and hands its root to bind, or a
 * caller passes an existing root straight to bind. bind resolves every child by id in a fixed
 * order and calls the constructor only when all lookups succeed. The object holds view references
 * and no other state, and getRoot returns the same ScrollView that bind was given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;

/**
 * View binding for the activity_test_dns_opt layout. All 26 child views are required, and the root
 * must be a ScrollView.
 */
public final class ActivityTestDnsOptBinding implements ViewBinding {
    /**
     * The view that bind was given, cast to ScrollView; every other field is a view found beneath
     * it.
     */
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final Button btnRefreshDnsCache;

    @NonNull
    public final Button btnRefreshDnsConfig;

    @NonNull
    public final RadioButton cronetAndH3;

    @NonNull
    public final TextView cronetConfigTitle;

    @NonNull
    public final RadioButton cronetDebugClose;

    @NonNull
    public final RadioButton cronetOnly;

    @NonNull
    public final TextView cronetStatus;

    @NonNull
    public final TextView cronetStatusValue;

    @NonNull
    public final TextView dnsCacheConfig;

    /**
     * This has the same type as the root but is a different view: bind searches only rootView's
     * children, so a match here can never be rootView itself.
     */
    @NonNull
    public final ScrollView dnsCacheConfigContainer;

    @NonNull
    public final TextView dnsServerConfig;

    @NonNull
    public final ScrollView dnsServerConfigContainer;

    @NonNull
    public final TextView dnsStatus;

    @NonNull
    public final ScrollView driverConfig;

    @NonNull
    public final TextView driverRemoteConfigs;

    @NonNull
    public final RadioButton forceCloseCronet;

    @NonNull
    public final RobotoTextView forceCronet;

    @NonNull
    public final SwitchCompat forceDnsOn;

    @NonNull
    public final TextView httpDnsMode;

    @NonNull
    public final SwitchCompat openCronetLog;

    @NonNull
    public final SwitchCompat openHttpRequestLogs;

    @NonNull
    public final Button restart;

    @NonNull
    public final RadioGroup rgCronetTestMode;

    @NonNull
    public final Button toHttpLogView;

    @NonNull
    public final TextView tvDnsCacheConfigs;

    @NonNull
    public final TextView tvDnsServerConfigs;

    /**
     * Assigns each argument to its field without any check, so a caller that builds the binding
     * directly instead of through bind must supply non-null views from the same tree.
     */
    public ActivityTestDnsOptBinding(@NonNull ScrollView rootView,
            @NonNull Button btnRefreshDnsCache, @NonNull Button btnRefreshDnsConfig,
            @NonNull RadioButton cronetAndH3, @NonNull TextView cronetConfigTitle,
            @NonNull RadioButton cronetDebugClose, @NonNull RadioButton cronetOnly,
            @NonNull TextView cronetStatus, @NonNull TextView cronetStatusValue,
            @NonNull TextView dnsCacheConfig, @NonNull ScrollView dnsCacheConfigContainer,
            @NonNull TextView dnsServerConfig, @NonNull ScrollView dnsServerConfigContainer,
            @NonNull TextView dnsStatus, @NonNull ScrollView driverConfig,
            @NonNull TextView driverRemoteConfigs, @NonNull RadioButton forceCloseCronet,
            @NonNull RobotoTextView forceCronet, @NonNull SwitchCompat forceDnsOn,
            @NonNull TextView httpDnsMode, @NonNull SwitchCompat openCronetLog,
            @NonNull SwitchCompat openHttpRequestLogs, @NonNull Button restart,
            @NonNull RadioGroup rgCronetTestMode, @NonNull Button toHttpLogView,
            @NonNull TextView tvDnsCacheConfigs, @NonNull TextView tvDnsServerConfigs) {
        // Parameter order is the order in which bind passes its locals; two views of the same type
        // swapped here would compile and silently bind to the wrong widgets.
        this.rootView = rootView;
        this.btnRefreshDnsCache = btnRefreshDnsCache;
        this.btnRefreshDnsConfig = btnRefreshDnsConfig;
        this.cronetAndH3 = cronetAndH3;
        this.cronetConfigTitle = cronetConfigTitle;
        this.cronetDebugClose = cronetDebugClose;
        this.cronetOnly = cronetOnly;
        this.cronetStatus = cronetStatus;
        this.cronetStatusValue = cronetStatusValue;
        this.dnsCacheConfig = dnsCacheConfig;
        this.dnsCacheConfigContainer = dnsCacheConfigContainer;
        this.dnsServerConfig = dnsServerConfig;
        this.dnsServerConfigContainer = dnsServerConfigContainer;
        this.dnsStatus = dnsStatus;
        this.driverConfig = driverConfig;
        this.driverRemoteConfigs = driverRemoteConfigs;
        this.forceCloseCronet = forceCloseCronet;
        this.forceCronet = forceCronet;
        this.forceDnsOn = forceDnsOn;
        this.httpDnsMode = httpDnsMode;
        this.openCronetLog = openCronetLog;
        this.openHttpRequestLogs = openHttpRequestLogs;
        this.restart = restart;
        this.rgCronetTestMode = rgCronetTestMode;
        this.toHttpLogView = toHttpLogView;
        this.tvDnsCacheConfigs = tvDnsCacheConfigs;
        this.tvDnsServerConfigs = tvDnsServerConfigs;
    }

    /**
     * Narrows ViewBinding's View return type to ScrollView, so callers can use scroll methods
     * without a cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is not attached and its layout_ attributes are not
     * turned into LayoutParams; the caller has to add getRoot() to a window or container itself.
     */
    @NonNull
    public static ActivityTestDnsOptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestDnsOptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes attachToRoot false, so LayoutInflater returns the layout's own root rather
        // than parent, while a non-null parent still supplies LayoutParams for it; attaching is
        // done by hand below.
        View root = inflater.inflate(R.layout.activity_test_dns_opt, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // The freshly inflated root goes through the same lookups as any other root, so a layout
        // that lacks an id fails here with the exception from bind.
        return bind(root);
    }

    /**
     * All 26 children are resolved before anything is built, so a caller gets either a fully
     * populated binding or an exception, never a partial one.
     */
    @NonNull
    public static ActivityTestDnsOptBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Labeled block: every failed lookup breaks out to the error path below, and the only
        // normal exit is the return at its end, so code after the block always sees the id that
        // failed. For example, if cronet_only were absent, the six views already found are
        // discarded, id equals R.id.cronet_only, and the later lookups never run.
        missingId: {
            // Layout ids keep their own spelling (upper-case DNS here, underscores elsewhere)
            // while fields use camel case; renaming an id in the layout means changing the
            // matching R.id reference here.
            id = R.id.btnRefreshDNSCache;
            Button btnRefreshDnsCache = ViewBindings.findChildViewById(rootView, id);
            if (btnRefreshDnsCache == null) {
                break missingId;
            }

            id = R.id.btnRefreshDNSConfig;
            Button btnRefreshDnsConfig = ViewBindings.findChildViewById(rootView, id);
            if (btnRefreshDnsConfig == null) {
                break missingId;
            }

            id = R.id.cronet_and_h3;
            RadioButton cronetAndH3 = ViewBindings.findChildViewById(rootView, id);
            if (cronetAndH3 == null) {
                break missingId;
            }

            id = R.id.cronetConfigTitle;
            TextView cronetConfigTitle = ViewBindings.findChildViewById(rootView, id);
            if (cronetConfigTitle == null) {
                break missingId;
            }

            id = R.id.cronet_debug_close;
            RadioButton cronetDebugClose = ViewBindings.findChildViewById(rootView, id);
            if (cronetDebugClose == null) {
                break missingId;
            }

            id = R.id.cronet_only;
            RadioButton cronetOnly = ViewBindings.findChildViewById(rootView, id);
            if (cronetOnly == null) {
                break missingId;
            }

            id = R.id.cronetStatus;
            TextView cronetStatus = ViewBindings.findChildViewById(rootView, id);
            if (cronetStatus == null) {
                break missingId;
            }

            id = R.id.cronetStatusValue;
            TextView cronetStatusValue = ViewBindings.findChildViewById(rootView, id);
            if (cronetStatusValue == null) {
                break missingId;
            }

            id = R.id.dnsCacheConfig;
            TextView dnsCacheConfig = ViewBindings.findChildViewById(rootView, id);
            if (dnsCacheConfig == null) {
                break missingId;
            }

            id = R.id.dnsCacheConfigContainer;
            ScrollView dnsCacheConfigContainer = ViewBindings.findChildViewById(rootView, id);
            if (dnsCacheConfigContainer == null) {
                break missingId;
            }

            id = R.id.dnsServerConfig;
            TextView dnsServerConfig = ViewBindings.findChildViewById(rootView, id);
            if (dnsServerConfig == null) {
                break missingId;
            }

            id = R.id.dnsServerConfigContainer;
            ScrollView dnsServerConfigContainer = ViewBindings.findChildViewById(rootView, id);
            if (dnsServerConfigContainer == null) {
                break missingId;
            }

            id = R.id.dnsStatus;
            TextView dnsStatus = ViewBindings.findChildViewById(rootView, id);
            if (dnsStatus == null) {
                break missingId;
            }

            id = R.id.driverConfig;
            ScrollView driverConfig = ViewBindings.findChildViewById(rootView, id);
            if (driverConfig == null) {
                break missingId;
            }

            id = R.id.driverRemoteConfigs;
            TextView driverRemoteConfigs = ViewBindings.findChildViewById(rootView, id);
            if (driverRemoteConfigs == null) {
                break missingId;
            }

            id = R.id.force_close_cronet;
            RadioButton forceCloseCronet = ViewBindings.findChildViewById(rootView, id);
            if (forceCloseCronet == null) {
                break missingId;
            }

            id = R.id.forceCronet;
            RobotoTextView forceCronet = ViewBindings.findChildViewById(rootView, id);
            if (forceCronet == null) {
                break missingId;
            }

            id = R.id.forceDnsOn;
            SwitchCompat forceDnsOn = ViewBindings.findChildViewById(rootView, id);
            if (forceDnsOn == null) {
                break missingId;
            }

            id = R.id.httpDNSMode;
            TextView httpDnsMode = ViewBindings.findChildViewById(rootView, id);
            if (httpDnsMode == null) {
                break missingId;
            }

            id = R.id.openCronetLog;
            SwitchCompat openCronetLog = ViewBindings.findChildViewById(rootView, id);
            if (openCronetLog == null) {
                break missingId;
            }

            id = R.id.openHttpRequestLogs;
            SwitchCompat openHttpRequestLogs = ViewBindings.findChildViewById(rootView, id);
            if (openHttpRequestLogs == null) {
                break missingId;
            }

            id = R.id.restart;
            Button restart = ViewBindings.findChildViewById(rootView, id);
            if (restart == null) {
                break missingId;
            }

            // Looked up on its own, like the RadioButtons above; bind does not check that those
            // buttons sit inside this group.
            id = R.id.rg_cronet_test_mode;
            RadioGroup rgCronetTestMode = ViewBindings.findChildViewById(rootView, id);
            if (rgCronetTestMode == null) {
                break missingId;
            }

            id = R.id.toHttpLogView;
            Button toHttpLogView = ViewBindings.findChildViewById(rootView, id);
            if (toHttpLogView == null) {
                break missingId;
            }

            id = R.id.tv_dns_cache_configs;
            TextView tvDnsCacheConfigs = ViewBindings.findChildViewById(rootView, id);
            if (tvDnsCacheConfigs == null) {
                break missingId;
            }

            id = R.id.tv_dns_server_configs;
            TextView tvDnsServerConfigs = ViewBindings.findChildViewById(rootView, id);
            if (tvDnsServerConfigs == null) {
                break missingId;
            }

            // rootView is cast only after all children were found, so a root that is not a
            // ScrollView surfaces here as a ClassCastException rather than as a missing-view
            // error.
            return new ActivityTestDnsOptBinding((ScrollView) rootView, btnRefreshDnsCache,
                    btnRefreshDnsConfig, cronetAndH3, cronetConfigTitle, cronetDebugClose,
                    cronetOnly, cronetStatus, cronetStatusValue, dnsCacheConfig,
                    dnsCacheConfigContainer, dnsServerConfig, dnsServerConfigContainer, dnsStatus,
                    driverConfig, driverRemoteConfigs, forceCloseCronet, forceCronet, forceDnsOn,
                    httpDnsMode, openCronetLog, openHttpRequestLogs, restart, rgCronetTestMode,
                    toHttpLogView, tvDnsCacheConfigs, tvDnsServerConfigs);
        }
        // getResourceName turns the numeric id into its full package:type/entry name so the
        // message names the view to add; it throws Resources.NotFoundException if these resources
        // do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view in lookup order is reported; fixing it can reveal the next
        // one on the following run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
