/*
 * Maps Android layout resource ids to binding objects for data binding, and maps root-view tags
 * back to layout ids. A request for a binding first turns the R.layout id into a dense local
 * number through layoutIds. That number is split into blocks of 50 and sent to one of two switch
 * methods. Each switch case checks the root view's tag against one fixed string and then builds
 * the binding class for that layout. A separate overload takes an array of views and serves only
 * the loadable switch layout. Two nested holder classes keep the reverse tag-to-layout table and
 * the names of bindable property ids, and collectDependencies returns three further mappers.
 */
package com.dalveren.foody.driver;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ActivityAccountDeletionBinding;
import app.binding.ActivityAccountDeletionResultBinding;
import app.binding.ActivityAssignOrderBinding;
import app.binding.ActivityAssignTwoOrderBinding;
import app.binding.AutoAcceptOrderBinding2;
import app.binding.ActivityBenefitHomeBinding;
import app.binding.ActivityBenefitOrdersBinding;
import app.binding.CameraActivityBindingImpl;
import app.binding.ActivityConsentAcquireBinding;
import app.binding.ActivityConsentSettingsBinding;
import app.binding.ActivityContractSignatureBinding;
import app.binding.ActivityDownloadSingleBinding;
import app.binding.ActivityHubSlotSummaryBinding;
import app.binding.ActivityIdCameraLayoutBinding;
import app.binding.ActivityIncomeSummaryBinding;
import app.binding.LanguageActivityBinding;
import app.binding.LoginBinding;
import app.binding.NavigationRadioBindingImpl;
import app.binding.ActivityNotificationBinding;
import app.binding.NotificationSettingsBinding2;
import app.binding.ActivityOrderCompleteBinding;
import app.binding.OrderAmountBinding;
import app.binding.ActivityPfbSearchBinding;
import app.binding.ActivityProfileCameraLayoutBinding;
import app.binding.CommonCameraBinding;
import app.binding.ActivitySelfieCameraLayoutBinding;
import app.binding.ActivitySelfieTipCameraLayoutBinding;
import app.binding.ActivitySettingBinding;
import app.binding.SlcCameraBinding;
import app.binding.SplashBinding;
import app.binding.SystemSettingsBindingImpl;
import app.binding.TermsOfServiceBinding;
import app.binding.ActivityTestLoginScopeBinding;
import app.binding.ActivityTestSpxChatBinding;
import app.binding.ActivityTestWheelDatePickerBinding;
import app.binding.ActivityTrackingBinding;
import app.binding.DriverProfileBinding;
import app.binding.ActivityChatBinding;
import app.binding.BaseTitleBarBinding;
import app.binding.ChatMsgNotifyLayoutBinding;
import app.binding.DialogIncomeSummaryFeeDetailBinding;
import app.binding.DriverProfileBinding2;
import app.binding.FaceRecognitionConfigDialogLayoutBinding;
import app.binding.FragmentConsentWebBinding;
import app.binding.FragmentDataSharingBindingImpl;
import app.binding.FragmentLocationRequirementBinding;
import app.binding.ItemBenefitCategoryBinding;
import app.binding.ItemBenefitOrderCommonBinding;
import app.binding.ItemBenefitOrderStatusBinding;
import app.binding.LayoutDayItemBinding;
import app.binding.DriverDebugBinding2;
import app.binding.LayoutDebugLocationBinding;
import app.binding.LayoutDebugLocationListItemBinding;
import app.binding.LayoutDrawerItemBinding;
import app.binding.LayoutIncomeDailyDetailBinding;
import app.binding.IncomeSummaryBinding;
import app.binding.LayoutIncomeWeeklyDetailBinding;
import app.binding.LayoutMockGpsBinding;
import app.binding.LayoutMockLoginBinding;
import app.binding.LayoutWeekItemBinding;
import app.binding.LoadableSwitchBindingImpl;
import app.binding.NotificationStatusBinding;
import app.binding.NotificationContentBinding;
import app.binding.PfbNormalItemBinding;
import app.binding.SelfRegAvatarCameraLayoutBinding;
import app.binding.SimpleNotifyLayoutBinding;
import app.binding.V5ChatMsgNotifyLayoutBinding;
import app.binding.WorkmanagerConfigDialogLayoutBinding;
import app.binding.AboutActivityBinding;

import com.dalveren.foody.driver.id.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A layout is known to this mapper only through the tables and switches below. A layout missing
 * from layoutIds yields null from getDataBinder. A layout present in layoutIds but without a case
 * in its block method also yields null, not an error. Adding a layout therefore touches four
 * places: a constant, a put in the static block, a case in the right block method, and a key in
 * LayoutTagHolder.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local layout numbers run densely from 1 to 69 with no gaps. Zero is never used as a number,
     * because SparseIntArray.get returns 0 for an absent key and getDataBinder reads 0 as "not
     * handled here". A new layout takes the next free number, and that number decides which block
     * method must hold its case.
     */
    private static final int LAYOUT_ACTIVITYABOUT = 1;

    private static final int LAYOUT_ACTIVITYACCOUNTDELETION = 2;

    private static final int LAYOUT_ACTIVITYACCOUNTDELETIONRESULT = 3;

    private static final int LAYOUT_ACTIVITYASSIGNORDER = 4;

    private static final int LAYOUT_ACTIVITYASSIGNTWOORDER = 5;

    private static final int LAYOUT_ACTIVITYAUTOACCEPTORDER = 6;

    private static final int LAYOUT_ACTIVITYBENEFITHOME = 7;

    private static final int LAYOUT_ACTIVITYBENEFITORDERS = 8;

    private static final int LAYOUT_ACTIVITYCAMERALAYOUT = 9;

    private static final int LAYOUT_ACTIVITYCONSENTACQUIRE = 10;

    private static final int LAYOUT_ACTIVITYCONSENTSETTINGS = 11;

    private static final int LAYOUT_ACTIVITYCONTRACTSIGNATURE = 12;

    private static final int LAYOUT_ACTIVITYDOWNLOADSINGLE = 13;

    private static final int LAYOUT_ACTIVITYHUBSLOTSUMMARY = 14;

    private static final int LAYOUT_ACTIVITYIDCAMERALAYOUT = 15;

    private static final int LAYOUT_ACTIVITYINCOMESUMMARY = 16;

    private static final int LAYOUT_ACTIVITYLANGUAGE = 17;

    private static final int LAYOUT_ACTIVITYLOGIN = 18;

    private static final int LAYOUT_ACTIVITYNAVIGATIONSETTINGS = 19;

    private static final int LAYOUT_ACTIVITYNOTIFICATION = 20;

    private static final int LAYOUT_ACTIVITYNOTIFICATIONSETTINGS = 21;

    private static final int LAYOUT_ACTIVITYORDERCOMPLETE = 22;

    private static final int LAYOUT_ACTIVITYORDERSTACKCANCEL = 23;

    private static final int LAYOUT_ACTIVITYPFBSEARCH = 24;

    private static final int LAYOUT_ACTIVITYPROFILECAMERALAYOUT = 25;

    private static final int LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT = 26;

    private static final int LAYOUT_ACTIVITYSELFIECAMERALAYOUT = 27;

    private static final int LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT = 28;

    private static final int LAYOUT_ACTIVITYSETTING = 29;

    private static final int LAYOUT_ACTIVITYSLC = 30;

    private static final int LAYOUT_ACTIVITYSPLASH = 31;

    private static final int LAYOUT_ACTIVITYSYSTEMSETTINGS = 32;

    private static final int LAYOUT_ACTIVITYTERMSOFSERVICE = 33;

    private static final int LAYOUT_ACTIVITYTESTLOGINSCOPE = 34;

    private static final int LAYOUT_ACTIVITYTESTSPXCHAT = 35;

    private static final int LAYOUT_ACTIVITYTESTWHEELDATEPICKER = 36;

    private static final int LAYOUT_ACTIVITYTRACKING = 37;

    private static final int LAYOUT_ACTIVITYUSERINFO = 38;

    /**
     * The constant keeps the resource's own spelling, activty_chat, so it lines up with the
     * R.layout field and the tag string used in its case.
     */
    private static final int LAYOUT_ACTIVTYCHAT = 39;

    private static final int LAYOUT_BASETITLEBAR = 40;

    private static final int LAYOUT_CHATMSGNOTIFYLAYOUT = 41;

    private static final int LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL = 42;

    private static final int LAYOUT_DRAWERCONTENT = 43;

    private static final int LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT = 44;

    private static final int LAYOUT_FRAGMENTCONSENTWEB = 45;

    private static final int LAYOUT_FRAGMENTDATASHARING = 46;

    private static final int LAYOUT_FRAGMENTLOCATIONREQUIREMENT = 47;

    private static final int LAYOUT_ITEMBENEFITCATEGORY = 48;

    private static final int LAYOUT_ITEMBENEFITORDERCOMMON = 49;

    /**
     * 50 is the last number served by getDataBinderForFirstBlock, since (50 - 1) / 50 is 0 in
     * integer division.
     */
    private static final int LAYOUT_ITEMBENEFITORDERSTATUS = 50;

    /**
     * 51 opens the second block, because (51 - 1) / 50 is 1. Every number from here up to 69 must
     * have its case in getDataBinderForSecondBlock; a case put in the first block instead would
     * never be reached.
     */
    private static final int LAYOUT_LAYOUTDAYITEM = 51;

    private static final int LAYOUT_LAYOUTDEBUGACTIVITY = 52;

    private static final int LAYOUT_LAYOUTDEBUGLOCATION = 53;

    private static final int LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM = 54;

    private static final int LAYOUT_LAYOUTDRAWERITEM = 55;

    private static final int LAYOUT_LAYOUTINCOMEDAILYDETAIL = 56;

    private static final int LAYOUT_LAYOUTINCOMESUMMARYTAG = 57;

    private static final int LAYOUT_LAYOUTINCOMEWEEKLYDETAIL = 58;

    private static final int LAYOUT_LAYOUTMOCKGPS = 59;

    private static final int LAYOUT_LAYOUTMOCKLOGIN = 60;

    private static final int LAYOUT_LAYOUTWEEKITEM = 61;

    /**
     * This is the only layout whose binding constructor receives a View array. For that reason it
     * is also the only case in the array overload of getDataBinder, and the single-view path wraps
     * its view before building it.
     */
    private static final int LAYOUT_LOADABLESWITCHCOMPAT = 62;

    private static final int LAYOUT_LOADINGFOOTERITEM = 63;

    private static final int LAYOUT_NOTIFICATIONITEM = 64;

    private static final int LAYOUT_PFBNORMALITEM = 65;

    private static final int LAYOUT_SELFREGAVATARCAMERALAYOUT = 66;

    private static final int LAYOUT_SIMPLENOTIFYLAYOUT = 67;

    private static final int LAYOUT_V5CHATMSGNOTIFYLAYOUT = 68;

    /**
     * This is the highest number in use. A seventieth layout would take 70 and still land in block
     * 1. A number of 101 or more would compute block 2, which getDataBinder does not route, so
     * that lookup would return null.
     */
    private static final int LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT = 69;

    /**
     * Keyed by the app's R.layout resource id and valued by the local numbers above. The initial
     * capacity of 69 equals the number of puts in the static block. getDataBinder reads this table
     * on every call, before any tag is examined.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(69);

    static {
        // Filled once, when the class is initialized, so the table is complete before any
        // getDataBinder call can read it. Each R.layout id appears once here. If two puts shared a
        // key, the later one would overwrite the earlier, and one local number would become
        // unreachable.
        layoutIds.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
        layoutIds.put(R.layout.activity_account_deletion, LAYOUT_ACTIVITYACCOUNTDELETION);
        layoutIds.put(R.layout.activity_account_deletion_result, LAYOUT_ACTIVITYACCOUNTDELETIONRESULT);
        layoutIds.put(R.layout.activity_assign_order, LAYOUT_ACTIVITYASSIGNORDER);
        layoutIds.put(R.layout.activity_assign_two_order, LAYOUT_ACTIVITYASSIGNTWOORDER);
        layoutIds.put(R.layout.activity_auto_accept_order, LAYOUT_ACTIVITYAUTOACCEPTORDER);
        layoutIds.put(R.layout.activity_benefit_home, LAYOUT_ACTIVITYBENEFITHOME);
        layoutIds.put(R.layout.activity_benefit_orders, LAYOUT_ACTIVITYBENEFITORDERS);
        layoutIds.put(R.layout.activity_camera_layout, LAYOUT_ACTIVITYCAMERALAYOUT);
        layoutIds.put(R.layout.activity_consent_acquire, LAYOUT_ACTIVITYCONSENTACQUIRE);
        layoutIds.put(R.layout.activity_consent_settings, LAYOUT_ACTIVITYCONSENTSETTINGS);
        layoutIds.put(R.layout.activity_contract_signature, LAYOUT_ACTIVITYCONTRACTSIGNATURE);
        layoutIds.put(R.layout.activity_download_single, LAYOUT_ACTIVITYDOWNLOADSINGLE);
        layoutIds.put(R.layout.activity_hub_slot_summary, LAYOUT_ACTIVITYHUBSLOTSUMMARY);
        layoutIds.put(R.layout.activity_id_camera_layout, LAYOUT_ACTIVITYIDCAMERALAYOUT);
        layoutIds.put(R.layout.activity_income_summary, LAYOUT_ACTIVITYINCOMESUMMARY);
        layoutIds.put(R.layout.activity_language, LAYOUT_ACTIVITYLANGUAGE);
        layoutIds.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
        layoutIds.put(R.layout.activity_navigation_settings, LAYOUT_ACTIVITYNAVIGATIONSETTINGS);
        layoutIds.put(R.layout.activity_notification, LAYOUT_ACTIVITYNOTIFICATION);
        layoutIds.put(R.layout.activity_notification_settings, LAYOUT_ACTIVITYNOTIFICATIONSETTINGS);
        layoutIds.put(R.layout.activity_order_complete, LAYOUT_ACTIVITYORDERCOMPLETE);
        // The resource name and the local constant agree here, but the binding built for number 23
        // in the first block is OrderAmountBinding. To find the class a layout gets, follow its
        // case, not its name.
        layoutIds.put(R.layout.activity_order_stack_cancel, LAYOUT_ACTIVITYORDERSTACKCANCEL);
        layoutIds.put(R.layout.activity_pfb_search, LAYOUT_ACTIVITYPFBSEARCH);
        layoutIds.put(R.layout.activity_profile_camera_layout, LAYOUT_ACTIVITYPROFILECAMERALAYOUT);
        layoutIds.put(R.layout.activity_self_reg_normal_camera_layout, LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT);
        layoutIds.put(R.layout.activity_selfie_camera_layout, LAYOUT_ACTIVITYSELFIECAMERALAYOUT);
        layoutIds.put(R.layout.activity_selfie_tip_camera_layout, LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT);
        layoutIds.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
        layoutIds.put(R.layout.activity_slc, LAYOUT_ACTIVITYSLC);
        layoutIds.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
        layoutIds.put(R.layout.activity_system_settings, LAYOUT_ACTIVITYSYSTEMSETTINGS);
        layoutIds.put(R.layout.activity_terms_of_service, LAYOUT_ACTIVITYTERMSOFSERVICE);
        layoutIds.put(R.layout.activity_test_login_scope, LAYOUT_ACTIVITYTESTLOGINSCOPE);
        layoutIds.put(R.layout.activity_test_spx_chat, LAYOUT_ACTIVITYTESTSPXCHAT);
        layoutIds.put(R.layout.activity_test_wheel_date_picker, LAYOUT_ACTIVITYTESTWHEELDATEPICKER);
        layoutIds.put(R.layout.activity_tracking, LAYOUT_ACTIVITYTRACKING);
        layoutIds.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
        layoutIds.put(R.layout.activty_chat, LAYOUT_ACTIVTYCHAT);
        // The title bar layout is listed like any screen layout, so a view inflated from
        // base_title_bar gets its own binding through the same lookup.
        layoutIds.put(R.layout.base_title_bar, LAYOUT_BASETITLEBAR);
        layoutIds.put(R.layout.chat_msg_notify_layout, LAYOUT_CHATMSGNOTIFYLAYOUT);
        layoutIds.put(R.layout.dialog_income_summary_fee_detail, LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL);
        layoutIds.put(R.layout.drawer_content, LAYOUT_DRAWERCONTENT);
        layoutIds.put(R.layout.face_recognition_config_dialog_layout, LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT);
        layoutIds.put(R.layout.fragment_consent_web, LAYOUT_FRAGMENTCONSENTWEB);
        layoutIds.put(R.layout.fragment_data_sharing, LAYOUT_FRAGMENTDATASHARING);
        layoutIds.put(R.layout.fragment_location_requirement, LAYOUT_FRAGMENTLOCATIONREQUIREMENT);
        layoutIds.put(R.layout.item_benefit_category, LAYOUT_ITEMBENEFITCATEGORY);
        layoutIds.put(R.layout.item_benefit_order_common, LAYOUT_ITEMBENEFITORDERCOMMON);
        layoutIds.put(R.layout.item_benefit_order_status, LAYOUT_ITEMBENEFITORDERSTATUS);
        layoutIds.put(R.layout.layout_day_item, LAYOUT_LAYOUTDAYITEM);
        // layout_debug_activity maps to 52, and the second block builds DriverDebugBinding2 for
        // that number.
        layoutIds.put(R.layout.layout_debug_activity, LAYOUT_LAYOUTDEBUGACTIVITY);
        layoutIds.put(R.layout.layout_debug_location, LAYOUT_LAYOUTDEBUGLOCATION);
        layoutIds.put(R.layout.layout_debug_location_list_item, LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM);
        layoutIds.put(R.layout.layout_drawer_item, LAYOUT_LAYOUTDRAWERITEM);
        layoutIds.put(R.layout.layout_income_daily_detail, LAYOUT_LAYOUTINCOMEDAILYDETAIL);
        layoutIds.put(R.layout.layout_income_summary_tag, LAYOUT_LAYOUTINCOMESUMMARYTAG);
        layoutIds.put(R.layout.layout_income_weekly_detail, LAYOUT_LAYOUTINCOMEWEEKLYDETAIL);
        layoutIds.put(R.layout.layout_mock_gps, LAYOUT_LAYOUTMOCKGPS);
        layoutIds.put(R.layout.layout_mock_login, LAYOUT_LAYOUTMOCKLOGIN);
        layoutIds.put(R.layout.layout_week_item, LAYOUT_LAYOUTWEEKITEM);
        // Entry 62, the loadable switch layout, is the one layout both getDataBinder overloads can
        // serve.
        layoutIds.put(R.layout.loadable_switch_compat, LAYOUT_LOADABLESWITCHCOMPAT);
        layoutIds.put(R.layout.loading_footer_item, LAYOUT_LOADINGFOOTERITEM);
        layoutIds.put(R.layout.notification_item, LAYOUT_NOTIFICATIONITEM);
        layoutIds.put(R.layout.pfb_normal_item, LAYOUT_PFBNORMALITEM);
        layoutIds.put(R.layout.self_reg_avatar_camera_layout, LAYOUT_SELFREGAVATARCAMERALAYOUT);
        layoutIds.put(R.layout.simple_notify_layout, LAYOUT_SIMPLENOTIFYLAYOUT);
        layoutIds.put(R.layout.v5_chat_msg_notify_layout, LAYOUT_V5CHATMSGNOTIFYLAYOUT);
        // Last put, 69 entries in all, which matches the capacity passed to the SparseIntArray and
        // the highest local number.
        layoutIds.put(R.layout.workmanager_config_dialog_layout, LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT);
    }

    /**
     * Builds the binding for local numbers 1 through 50. The caller has already resolved the
     * number and read the tag. Each case compares the tag with one exact string and builds the
     * matching binding from the component and the root view. A number without a case falls out of
     * the switch to the final null. The comparison is called on the string literal, so a null tag,
     * or a tag that is not a String, simply compares false. That ends in IllegalArgumentException
     * rather than a NullPointerException or ClassCastException.
     */
    public final ViewDataBinding getDataBinderForFirstBlock(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            // Every case has the same shape: match the tag, otherwise throw with the layout name
            // and the received tag in the message. A view whose tag belongs to another layout
            // therefore fails at once instead of being bound with the wrong class.
            case  LAYOUT_ACTIVITYABOUT: {
                if ("layout/activity_about_0".equals(tag)) {
                    // Returned straight from the switch with nothing cached, so every call yields
                    // a new binding object for the given view.
                    return new AboutActivityBinding(component, view);
                }
                // Reached when the tag is anything but this exact string, for example
                // layout/activity_login_0 arriving with the number for activity_about. The message
                // joins the tag through string concatenation, so a non-String tag appears as its
                // toString.
                throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYACCOUNTDELETION: {
                if ("layout/activity_account_deletion_0".equals(tag)) {
                    return new ActivityAccountDeletionBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_account_deletion is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYACCOUNTDELETIONRESULT: {
                if ("layout/activity_account_deletion_result_0".equals(tag)) {
                    return new ActivityAccountDeletionResultBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_account_deletion_result is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYASSIGNORDER: {
                if ("layout/activity_assign_order_0".equals(tag)) {
                    return new ActivityAssignOrderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_assign_order is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYASSIGNTWOORDER: {
                if ("layout/activity_assign_two_order_0".equals(tag)) {
                    return new ActivityAssignTwoOrderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_assign_two_order is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYAUTOACCEPTORDER: {
                if ("layout/activity_auto_accept_order_0".equals(tag)) {
                    // The class name and the layout name differ here: activity_auto_accept_order
                    // is served by AutoAcceptOrderBinding2.
                    return new AutoAcceptOrderBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_auto_accept_order is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYBENEFITHOME: {
                if ("layout/activity_benefit_home_0".equals(tag)) {
                    return new ActivityBenefitHomeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_benefit_home is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYBENEFITORDERS: {
                if ("layout/activity_benefit_orders_0".equals(tag)) {
                    return new ActivityBenefitOrdersBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_benefit_orders is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCAMERALAYOUT: {
                if ("layout/activity_camera_layout_0".equals(tag)) {
                    // activity_camera_layout is built as CameraActivityBindingImpl, not as a class
                    // named after the layout.
                    return new CameraActivityBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCONSENTACQUIRE: {
                if ("layout/activity_consent_acquire_0".equals(tag)) {
                    return new ActivityConsentAcquireBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_consent_acquire is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCONSENTSETTINGS: {
                if ("layout/activity_consent_settings_0".equals(tag)) {
                    return new ActivityConsentSettingsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_consent_settings is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCONTRACTSIGNATURE: {
                if ("layout/activity_contract_signature_0".equals(tag)) {
                    return new ActivityContractSignatureBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_contract_signature is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYDOWNLOADSINGLE: {
                if ("layout/activity_download_single_0".equals(tag)) {
                    return new ActivityDownloadSingleBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_download_single is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYHUBSLOTSUMMARY: {
                if ("layout/activity_hub_slot_summary_0".equals(tag)) {
                    return new ActivityHubSlotSummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_hub_slot_summary is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYIDCAMERALAYOUT: {
                if ("layout/activity_id_camera_layout_0".equals(tag)) {
                    return new ActivityIdCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_id_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYINCOMESUMMARY: {
                if ("layout/activity_income_summary_0".equals(tag)) {
                    return new ActivityIncomeSummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_income_summary is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYLANGUAGE: {
                if ("layout/activity_language_0".equals(tag)) {
                    // activity_language and activity_login, in the next case, are served by
                    // LanguageActivityBinding and LoginBinding. The switch is the only link
                    // between a layout and its class.
                    return new LanguageActivityBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_language is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYLOGIN: {
                if ("layout/activity_login_0".equals(tag)) {
                    return new LoginBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYNAVIGATIONSETTINGS: {
                if ("layout/activity_navigation_settings_0".equals(tag)) {
                    // activity_navigation_settings yields NavigationRadioBindingImpl.
                    return new NavigationRadioBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_navigation_settings is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYNOTIFICATION: {
                if ("layout/activity_notification_0".equals(tag)) {
                    return new ActivityNotificationBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_notification is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYNOTIFICATIONSETTINGS: {
                if ("layout/activity_notification_settings_0".equals(tag)) {
                    // activity_notification_settings yields NotificationSettingsBinding2, while
                    // activity_notification in the case above yields ActivityNotificationBinding.
                    return new NotificationSettingsBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_notification_settings is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYORDERCOMPLETE: {
                if ("layout/activity_order_complete_0".equals(tag)) {
                    return new ActivityOrderCompleteBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_order_complete is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYORDERSTACKCANCEL: {
                if ("layout/activity_order_stack_cancel_0".equals(tag)) {
                    // activity_order_stack_cancel yields OrderAmountBinding. Any change of binding
                    // class for this layout has to be made here, since nothing else in this mapper
                    // names the class.
                    return new OrderAmountBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_order_stack_cancel is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYPFBSEARCH: {
                if ("layout/activity_pfb_search_0".equals(tag)) {
                    return new ActivityPfbSearchBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_pfb_search is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYPROFILECAMERALAYOUT: {
                if ("layout/activity_profile_camera_layout_0".equals(tag)) {
                    return new ActivityProfileCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_profile_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT: {
                if ("layout/activity_self_reg_normal_camera_layout_0".equals(tag)) {
                    // activity_self_reg_normal_camera_layout is built as CommonCameraBinding.
                    return new CommonCameraBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_self_reg_normal_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSELFIECAMERALAYOUT: {
                if ("layout/activity_selfie_camera_layout_0".equals(tag)) {
                    return new ActivitySelfieCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_selfie_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT: {
                if ("layout/activity_selfie_tip_camera_layout_0".equals(tag)) {
                    return new ActivitySelfieTipCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_selfie_tip_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSETTING: {
                if ("layout/activity_setting_0".equals(tag)) {
                    return new ActivitySettingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSLC: {
                if ("layout/activity_slc_0".equals(tag)) {
                    // activity_slc is built as SlcCameraBinding.
                    return new SlcCameraBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_slc is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSPLASH: {
                if ("layout/activity_splash_0".equals(tag)) {
                    return new SplashBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSYSTEMSETTINGS: {
                if ("layout/activity_system_settings_0".equals(tag)) {
                    return new SystemSettingsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_system_settings is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTERMSOFSERVICE: {
                if ("layout/activity_terms_of_service_0".equals(tag)) {
                    return new TermsOfServiceBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_terms_of_service is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTESTLOGINSCOPE: {
                if ("layout/activity_test_login_scope_0".equals(tag)) {
                    return new ActivityTestLoginScopeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_test_login_scope is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTESTSPXCHAT: {
                if ("layout/activity_test_spx_chat_0".equals(tag)) {
                    return new ActivityTestSpxChatBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_test_spx_chat is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTESTWHEELDATEPICKER: {
                if ("layout/activity_test_wheel_date_picker_0".equals(tag)) {
                    return new ActivityTestWheelDatePickerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_test_wheel_date_picker is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTRACKING: {
                if ("layout/activity_tracking_0".equals(tag)) {
                    return new ActivityTrackingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_tracking is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYUSERINFO: {
                if ("layout/activity_user_info_0".equals(tag)) {
                    // activity_user_info yields DriverProfileBinding, while drawer_content further
                    // down yields DriverProfileBinding2. The two classes are kept apart only by
                    // their local numbers, 38 and 43.
                    return new DriverProfileBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVTYCHAT: {
                // The literal follows the resource name activty_chat letter for letter. A rename
                // of the layout must change this string, the constant, the put in layoutIds and
                // the LayoutTagHolder key together, or the lookups will miss or throw.
                if ("layout/activty_chat_0".equals(tag)) {
                    return new ActivityChatBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activty_chat is invalid. Received: " + tag);
            }
            case  LAYOUT_BASETITLEBAR: {
                if ("layout/base_title_bar_0".equals(tag)) {
                    return new BaseTitleBarBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for base_title_bar is invalid. Received: " + tag);
            }
            case  LAYOUT_CHATMSGNOTIFYLAYOUT: {
                if ("layout/chat_msg_notify_layout_0".equals(tag)) {
                    return new ChatMsgNotifyLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_msg_notify_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL: {
                if ("layout/dialog_income_summary_fee_detail_0".equals(tag)) {
                    return new DialogIncomeSummaryFeeDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_income_summary_fee_detail is invalid. Received: " + tag);
            }
            case  LAYOUT_DRAWERCONTENT: {
                if ("layout/drawer_content_0".equals(tag)) {
                    // drawer_content, number 43, is built as DriverProfileBinding2.
                    return new DriverProfileBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for drawer_content is invalid. Received: " + tag);
            }
            case  LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT: {
                if ("layout/face_recognition_config_dialog_layout_0".equals(tag)) {
                    return new FaceRecognitionConfigDialogLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for face_recognition_config_dialog_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTCONSENTWEB: {
                if ("layout/fragment_consent_web_0".equals(tag)) {
                    return new FragmentConsentWebBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_consent_web is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTDATASHARING: {
                if ("layout/fragment_data_sharing_0".equals(tag)) {
                    return new FragmentDataSharingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_data_sharing is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTLOCATIONREQUIREMENT: {
                if ("layout/fragment_location_requirement_0".equals(tag)) {
                    return new FragmentLocationRequirementBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_location_requirement is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMBENEFITCATEGORY: {
                if ("layout/item_benefit_category_0".equals(tag)) {
                    return new ItemBenefitCategoryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_benefit_category is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMBENEFITORDERCOMMON: {
                if ("layout/item_benefit_order_common_0".equals(tag)) {
                    return new ItemBenefitOrderCommonBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_benefit_order_common is invalid. Received: " + tag);
            }
            // Number 50, the last case this method serves. The next number falls to the second
            // block.
            case  LAYOUT_ITEMBENEFITORDERSTATUS: {
                if ("layout/item_benefit_order_status_0".equals(tag)) {
                    return new ItemBenefitOrderStatusBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_benefit_order_status is invalid. Received: " + tag);
            }
        }
        // All fifty numbers from 1 to 50 have a case above. This null is therefore reached only
        // when a caller passes a number outside that range directly.
        return null;
    }

    /**
     * Builds the binding for local numbers 51 through 69, the same way the first block does. The
     * loadable switch case differs: its binding constructor takes a View array, so the single root
     * view is wrapped in a one-element array. A number without a case here, including any from 1
     * to 50 passed directly, returns null.
     */
    public final ViewDataBinding getDataBinderForSecondBlock(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            // First case of this block, number 51. Its tag must still match exactly, as in the
            // first block.
            case  LAYOUT_LAYOUTDAYITEM: {
                if ("layout/layout_day_item_0".equals(tag)) {
                    return new LayoutDayItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_day_item is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTDEBUGACTIVITY: {
                if ("layout/layout_debug_activity_0".equals(tag)) {
                    // layout_debug_activity is built as DriverDebugBinding2.
                    return new DriverDebugBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_debug_activity is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTDEBUGLOCATION: {
                if ("layout/layout_debug_location_0".equals(tag)) {
                    return new LayoutDebugLocationBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_debug_location is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM: {
                if ("layout/layout_debug_location_list_item_0".equals(tag)) {
                    return new LayoutDebugLocationListItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_debug_location_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTDRAWERITEM: {
                if ("layout/layout_drawer_item_0".equals(tag)) {
                    return new LayoutDrawerItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_drawer_item is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTINCOMEDAILYDETAIL: {
                if ("layout/layout_income_daily_detail_0".equals(tag)) {
                    return new LayoutIncomeDailyDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_income_daily_detail is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTINCOMESUMMARYTAG: {
                if ("layout/layout_income_summary_tag_0".equals(tag)) {
                    // layout_income_summary_tag is built as IncomeSummaryBinding, while its daily
                    // and weekly neighbours use classes named after their layouts.
                    return new IncomeSummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_income_summary_tag is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTINCOMEWEEKLYDETAIL: {
                if ("layout/layout_income_weekly_detail_0".equals(tag)) {
                    return new LayoutIncomeWeeklyDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_income_weekly_detail is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTMOCKGPS: {
                if ("layout/layout_mock_gps_0".equals(tag)) {
                    return new LayoutMockGpsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_mock_gps is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTMOCKLOGIN: {
                if ("layout/layout_mock_login_0".equals(tag)) {
                    return new LayoutMockLoginBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_mock_login is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTWEEKITEM: {
                if ("layout/layout_week_item_0".equals(tag)) {
                    return new LayoutWeekItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_week_item is invalid. Received: " + tag);
            }
            case  LAYOUT_LOADABLESWITCHCOMPAT: {
                if ("layout/loadable_switch_compat_0".equals(tag)) {
                    // The binding receives the same constructor shape as in the array overload.
                    // Here the array always holds only the one root view given to this method.
                    return new LoadableSwitchBindingImpl(component, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for loadable_switch_compat is invalid. Received: " + tag);
            }
            case  LAYOUT_LOADINGFOOTERITEM: {
                if ("layout/loading_footer_item_0".equals(tag)) {
                    // loading_footer_item is served by NotificationStatusBinding, and
                    // notification_item, in the next case, by NotificationContentBinding.
                    return new NotificationStatusBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for loading_footer_item is invalid. Received: " + tag);
            }
            case  LAYOUT_NOTIFICATIONITEM: {
                if ("layout/notification_item_0".equals(tag)) {
                    return new NotificationContentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for notification_item is invalid. Received: " + tag);
            }
            case  LAYOUT_PFBNORMALITEM: {
                if ("layout/pfb_normal_item_0".equals(tag)) {
                    return new PfbNormalItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for pfb_normal_item is invalid. Received: " + tag);
            }
            case  LAYOUT_SELFREGAVATARCAMERALAYOUT: {
                if ("layout/self_reg_avatar_camera_layout_0".equals(tag)) {
                    return new SelfRegAvatarCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for self_reg_avatar_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_SIMPLENOTIFYLAYOUT: {
                if ("layout/simple_notify_layout_0".equals(tag)) {
                    return new SimpleNotifyLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for simple_notify_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_V5CHATMSGNOTIFYLAYOUT: {
                if ("layout/v5_chat_msg_notify_layout_0".equals(tag)) {
                    return new V5ChatMsgNotifyLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for v5_chat_msg_notify_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT: {
                if ("layout/workmanager_config_dialog_layout_0".equals(tag)) {
                    // Number 69, the last layout this mapper serves.
                    return new WorkmanagerConfigDialogLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for workmanager_config_dialog_layout is invalid. Received: " + tag);
            }
        }
        // Reached only when the number has no case in this block, which for 51 to 69 cannot happen
        // because all nineteen have one.
        return null;
    }

    /**
     * Entry point for a single root view. It turns layoutId into the local number and returns null
     * when the layout is not listed here. Otherwise it requires a non-null tag and routes by
     * block. Example: local number 62 gives (62 - 1) / 50 = 1, so getDataBinderForSecondBlock
     * runs. Number 50 gives 49 / 50 = 0 and goes to the first block.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unlisted id yields SparseIntArray's default of 0, which the check below treats as
        // "not handled".
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known to be listed, so views from unlisted
            // layouts are never inspected and never cause an exception here.
            final Object tag = view.getTag();
            // A tagged root view is a precondition. Without a tag no case could choose, so the
            // call fails with a RuntimeException instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Layouts are handled in blocks of 50 per lookup method
            int blockIndex = (localizedLayoutId - 1) / 50;
            // Integer division keeps 1 to 50 in block 0 and 51 to 100 in block 1. With local
            // numbers going only up to 69, these two tests cover every listed layout.
            if (blockIndex == 0) {
                return getDataBinderForFirstBlock(component, view, localizedLayoutId, tag);
            }
            if (blockIndex == 1) {
                return getDataBinderForSecondBlock(component, view, localizedLayoutId, tag);
            }
        }
        // Null for an unlisted layout, and for any block index above 1.
        return null;
    }

    /**
     * Entry point when the caller hands over several root views. Only loadable_switch_compat is
     * served here. Every other listed layout falls through to null, even though the single-view
     * overload knows it. The tag is taken from the first view alone, and the whole array goes to
     * the binding constructor.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Checked before any indexing so that views[0] below cannot throw for a null or empty
        // array; both of those cases answer null.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only element 0 is checked for a tag. Later elements are passed on without any tag
            // test.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No block split is needed here, since a single layout is handled and any other number
            // leaves the switch.
            switch(localizedLayoutId) {
                case  LAYOUT_LOADABLESWITCHCOMPAT: {
                    if ("layout/loadable_switch_compat_0".equals(tag)) {
                        // The caller's array is passed as given, with its length unchanged.
                        return new LoadableSwitchBindingImpl(component, views);
                    }
                    throw new IllegalArgumentException("The tag for loadable_switch_compat is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a root-view tag string to the app's R.layout id. A null tag and an
     * unknown tag both give 0. For example, layout/activity_about_0 gives R.layout.activity_about,
     * while activity_about without the prefix and suffix gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // The early return gives the same 0 an unknown key would, without touching
        // LayoutTagHolder, so a null tag does not trigger that holder's initialization.
        if (tag == null) {
            return 0;
        }
        // The first call that reaches this line initializes LayoutTagHolder and fills its map. The
        // null test on the result is needed because unboxing a missing value into the int return
        // would throw a NullPointerException.
        Integer tmpVal = LayoutTagHolder.layoutIdsByTag.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the property name for a bindable id from BrIdNameHolder, or null for any id outside
     * 0 to 36, since SparseArray.get answers null for a missing key. For example, 9 gives data and
     * 33 gives viewModel.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // There is no fallback: the null from the holder is returned as is, so callers must cope
        // with it.
        String tmpVal = BrIdNameHolder.brIdNames.get(localId);
        return tmpVal;
    }

    /**
     * Lists the other mappers this one depends on: the library's base adapters mapper and two
     * mappers from other packages of the app. A fresh list and fresh mapper instances are built on
     * each call, and the capacity of 3 matches the three adds.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        // The order of the adds is the order of the returned list.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.dalveren.android.networkstatus.service.DataBinderMapperImpl());
        result.add(new com.dalveren.sz.sdkversions.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holds bindable property names by id. As a nested class, its static block runs only on the
     * first use of brIdNames, so the table is built when a name is first asked for rather than
     * when the outer mapper loads.
     */
    public static class BrIdNameHolder {
        /**
         * Capacity 37 matches the 37 ids, 0 to 36, put below.
         */
        public static final SparseArray<String> brIdNames = new SparseArray<String>(37);

        static {
            // After id 0, the names are stored in ASCII order, with uppercase sorting before
            // lowercase. That is why viewModel, viewModule and viewmodel sit side by side as the
            // separate ids 33, 34 and 35.
            brIdNames.put(0, "_all");
            brIdNames.put(1, "activity");
            brIdNames.put(2, "addressType");
            brIdNames.put(3, "afterTextChanged");
            brIdNames.put(4, "categoryText");
            brIdNames.put(5, "chatMsgData");
            brIdNames.put(6, "clickHandler");
            brIdNames.put(7, "clickListener");
            brIdNames.put(8, "content");
            brIdNames.put(9, "data");
            brIdNames.put(10, "dataBinding");
            brIdNames.put(11, "dividerVisibility");
            brIdNames.put(12, "entity");
            brIdNames.put(13, "gpsModel");
            brIdNames.put(14, "handler");
            brIdNames.put(15, "info");
            brIdNames.put(16, "location");
            brIdNames.put(17, "mActivity");
            brIdNames.put(18, "mViewModel");
            // mViewModel at 18 and viewModel at 33 are different ids, and a lookup by one never
            // returns the other.
            brIdNames.put(19, "mockLoginModel");
            brIdNames.put(20, "navigationButtonOnClickListener");
            brIdNames.put(21, "onBackImageIconClickListener");
            brIdNames.put(22, "order");
            brIdNames.put(23, "orderStatusText");
            brIdNames.put(24, "rightButtonClickListener");
            brIdNames.put(25, "rightButtonVisibility");
            brIdNames.put(26, "rightIconClickListener");
            brIdNames.put(27, "rightIconVisibility");
            brIdNames.put(28, "selected");
            brIdNames.put(29, "state");
            brIdNames.put(30, "style");
            brIdNames.put(31, "switchCompat");
            brIdNames.put(32, "unread");
            brIdNames.put(33, "viewModel");
            brIdNames.put(34, "viewModule");
            brIdNames.put(35, "viewmodel");
            // 36 is the highest id; any larger value, or any negative one, makes
            // convertBrIdToString return null.
            brIdNames.put(36, "vm");
        }
    }

    /**
     * Reverse table used only by getLayoutId. It is nested so its map is filled on the first
     * getLayoutId call with a non-null tag, not when DataBinderMapperImpl itself is initialized.
     */
    public static class LayoutTagHolder {
        /**
         * HashMap rounds the capacity of 69 up to a table of 128, with a resize threshold of 96 at
         * the default load factor of 0.75. The 69 puts below therefore never trigger a resize.
         */
        public static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(69);

        static {
            // Keys are the exact strings the block methods compare against, and each value is the
            // same R.layout id that layoutIds is keyed by. So getLayoutId on a valid tag returns
            // an id that getDataBinder resolves back to the matching case.
            layoutIdsByTag.put("layout/activity_about_0", R.layout.activity_about);
            layoutIdsByTag.put("layout/activity_account_deletion_0", R.layout.activity_account_deletion);
            layoutIdsByTag.put("layout/activity_account_deletion_result_0", R.layout.activity_account_deletion_result);
            layoutIdsByTag.put("layout/activity_assign_order_0", R.layout.activity_assign_order);
            layoutIdsByTag.put("layout/activity_assign_two_order_0", R.layout.activity_assign_two_order);
            layoutIdsByTag.put("layout/activity_auto_accept_order_0", R.layout.activity_auto_accept_order);
            layoutIdsByTag.put("layout/activity_benefit_home_0", R.layout.activity_benefit_home);
            layoutIdsByTag.put("layout/activity_benefit_orders_0", R.layout.activity_benefit_orders);
            layoutIdsByTag.put("layout/activity_camera_layout_0", R.layout.activity_camera_layout);
            layoutIdsByTag.put("layout/activity_consent_acquire_0", R.layout.activity_consent_acquire);
            layoutIdsByTag.put("layout/activity_consent_settings_0", R.layout.activity_consent_settings);
            layoutIdsByTag.put("layout/activity_contract_signature_0", R.layout.activity_contract_signature);
            layoutIdsByTag.put("layout/activity_download_single_0", R.layout.activity_download_single);
            layoutIdsByTag.put("layout/activity_hub_slot_summary_0", R.layout.activity_hub_slot_summary);
            layoutIdsByTag.put("layout/activity_id_camera_layout_0", R.layout.activity_id_camera_layout);
            layoutIdsByTag.put("layout/activity_income_summary_0", R.layout.activity_income_summary);
            layoutIdsByTag.put("layout/activity_language_0", R.layout.activity_language);
            layoutIdsByTag.put("layout/activity_login_0", R.layout.activity_login);
            layoutIdsByTag.put("layout/activity_navigation_settings_0", R.layout.activity_navigation_settings);
            layoutIdsByTag.put("layout/activity_notification_0", R.layout.activity_notification);
            layoutIdsByTag.put("layout/activity_notification_settings_0", R.layout.activity_notification_settings);
            layoutIdsByTag.put("layout/activity_order_complete_0", R.layout.activity_order_complete);
            layoutIdsByTag.put("layout/activity_order_stack_cancel_0", R.layout.activity_order_stack_cancel);
            layoutIdsByTag.put("layout/activity_pfb_search_0", R.layout.activity_pfb_search);
            layoutIdsByTag.put("layout/activity_profile_camera_layout_0", R.layout.activity_profile_camera_layout);
            layoutIdsByTag.put("layout/activity_self_reg_normal_camera_layout_0", R.layout.activity_self_reg_normal_camera_layout);
            layoutIdsByTag.put("layout/activity_selfie_camera_layout_0", R.layout.activity_selfie_camera_layout);
            layoutIdsByTag.put("layout/activity_selfie_tip_camera_layout_0", R.layout.activity_selfie_tip_camera_layout);
            layoutIdsByTag.put("layout/activity_setting_0", R.layout.activity_setting);
            layoutIdsByTag.put("layout/activity_slc_0", R.layout.activity_slc);
            layoutIdsByTag.put("layout/activity_splash_0", R.layout.activity_splash);
            layoutIdsByTag.put("layout/activity_system_settings_0", R.layout.activity_system_settings);
            layoutIdsByTag.put("layout/activity_terms_of_service_0", R.layout.activity_terms_of_service);
            layoutIdsByTag.put("layout/activity_test_login_scope_0", R.layout.activity_test_login_scope);
            layoutIdsByTag.put("layout/activity_test_spx_chat_0", R.layout.activity_test_spx_chat);
            layoutIdsByTag.put("layout/activity_test_wheel_date_picker_0", R.layout.activity_test_wheel_date_picker);
            layoutIdsByTag.put("layout/activity_tracking_0", R.layout.activity_tracking);
            layoutIdsByTag.put("layout/activity_user_info_0", R.layout.activity_user_info);
            // This key must stay identical to the tag literal in the activty_chat case, or a tag
            // lookup and a binding lookup for the same view would disagree.
            layoutIdsByTag.put("layout/activty_chat_0", R.layout.activty_chat);
            layoutIdsByTag.put("layout/base_title_bar_0", R.layout.base_title_bar);
            layoutIdsByTag.put("layout/chat_msg_notify_layout_0", R.layout.chat_msg_notify_layout);
            layoutIdsByTag.put("layout/dialog_income_summary_fee_detail_0", R.layout.dialog_income_summary_fee_detail);
            layoutIdsByTag.put("layout/drawer_content_0", R.layout.drawer_content);
            layoutIdsByTag.put("layout/face_recognition_config_dialog_layout_0", R.layout.face_recognition_config_dialog_layout);
            layoutIdsByTag.put("layout/fragment_consent_web_0", R.layout.fragment_consent_web);
            layoutIdsByTag.put("layout/fragment_data_sharing_0", R.layout.fragment_data_sharing);
            layoutIdsByTag.put("layout/fragment_location_requirement_0", R.layout.fragment_location_requirement);
            layoutIdsByTag.put("layout/item_benefit_category_0", R.layout.item_benefit_category);
            layoutIdsByTag.put("layout/item_benefit_order_common_0", R.layout.item_benefit_order_common);
            layoutIdsByTag.put("layout/item_benefit_order_status_0", R.layout.item_benefit_order_status);
            layoutIdsByTag.put("layout/layout_day_item_0", R.layout.layout_day_item);
            layoutIdsByTag.put("layout/layout_debug_activity_0", R.layout.layout_debug_activity);
            layoutIdsByTag.put("layout/layout_debug_location_0", R.layout.layout_debug_location);
            layoutIdsByTag.put("layout/layout_debug_location_list_item_0", R.layout.layout_debug_location_list_item);
            layoutIdsByTag.put("layout/layout_drawer_item_0", R.layout.layout_drawer_item);
            layoutIdsByTag.put("layout/layout_income_daily_detail_0", R.layout.layout_income_daily_detail);
            layoutIdsByTag.put("layout/layout_income_summary_tag_0", R.layout.layout_income_summary_tag);
            layoutIdsByTag.put("layout/layout_income_weekly_detail_0", R.layout.layout_income_weekly_detail);
            layoutIdsByTag.put("layout/layout_mock_gps_0", R.layout.layout_mock_gps);
            layoutIdsByTag.put("layout/layout_mock_login_0", R.layout.layout_mock_login);
            layoutIdsByTag.put("layout/layout_week_item_0", R.layout.layout_week_item);
            // The one tag shared by both getDataBinder overloads and by the wrapping done in the
            // second block.
            layoutIdsByTag.put("layout/loadable_switch_compat_0", R.layout.loadable_switch_compat);
            layoutIdsByTag.put("layout/loading_footer_item_0", R.layout.loading_footer_item);
            layoutIdsByTag.put("layout/notification_item_0", R.layout.notification_item);
            layoutIdsByTag.put("layout/pfb_normal_item_0", R.layout.pfb_normal_item);
            layoutIdsByTag.put("layout/self_reg_avatar_camera_layout_0", R.layout.self_reg_avatar_camera_layout);
            layoutIdsByTag.put("layout/simple_notify_layout_0", R.layout.simple_notify_layout);
            layoutIdsByTag.put("layout/v5_chat_msg_notify_layout_0", R.layout.v5_chat_msg_notify_layout);
            // Last of 69 keys, one for each layout in layoutIds, so every layout this mapper binds
            // can also be found by its tag.
            layoutIdsByTag.put("layout/workmanager_config_dialog_layout_0", R.layout.workmanager_config_dialog_layout);
        }
    }
}
