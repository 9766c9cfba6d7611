/*
 * Builds the list of native modules handed to React Native for the driver app. The single static
 * method constructs each module with the caller's context, gives it a name through setName, and
 * appends all of them to a new list in a fixed order. Nothing is cached, so each call yields a
 * fresh set of 43 instances bound to the context passed in. The setName strings often differ from
 * the class names, so the string, not the class, is what the JavaScript side has to match.
 */
package com.dalveren.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.dalveren.foody.driver.react.module.ActionSheetDialog;
import com.dalveren.foody.driver.react.module.AppConfigModule;
import com.dalveren.foody.driver.react.module.AppInfoManagerModule;
import com.dalveren.foody.driver.react.module.AudioPlayerModule;
import com.dalveren.foody.driver.react.module.BITrackerModuleV2;
import com.dalveren.foody.driver.react.module.BadgeModule;
import com.dalveren.foody.driver.react.module.CalendarPickerModule;
import com.dalveren.foody.driver.react.module.ChatModule;
import com.dalveren.foody.driver.react.module.CheckInModule;
import com.dalveren.foody.driver.react.module.CommonInfoModule;
import com.dalveren.foody.driver.react.module.DatePickerModule;
import com.dalveren.foody.driver.react.module.DrawerSideBarModule;
import com.dalveren.foody.driver.react.module.DriverLocationModule;
import com.dalveren.foody.driver.react.module.DriverUserInfoModule;
import com.dalveren.foody.driver.react.module.FoodyNavigateModule;
import com.dalveren.foody.driver.react.module.GAAppsFlyer;
import com.dalveren.foody.driver.react.module.GADataStore;
import com.dalveren.foody.driver.react.module.GADialog;
import com.dalveren.foody.driver.react.module.GAGlobalPopupView;
import com.dalveren.foody.driver.react.module.GAImagePicker;
import com.dalveren.foody.driver.react.module.GALocation;
import com.dalveren.foody.driver.react.module.GAUserInfo;
import com.dalveren.foody.driver.react.module.GAVibration;
import com.dalveren.foody.driver.react.module.HttpModule;
import com.dalveren.foody.driver.react.module.LiveChatModule;
import com.dalveren.foody.driver.react.module.LogoutModule;
import com.dalveren.foody.driver.react.module.NavBarModule;
import com.dalveren.foody.driver.react.module.NetworkModule;
import com.dalveren.foody.driver.react.module.OngoingOrderModule;
import com.dalveren.foody.driver.react.module.OrderModule;
import com.dalveren.foody.driver.react.module.PhoneDialModule;
import com.dalveren.foody.driver.react.module.RNNotifier;
import com.dalveren.foody.driver.react.module.SMSModule;
import com.dalveren.foody.driver.react.module.SPMModule;
import com.dalveren.foody.driver.react.module.SPSModule;
import com.dalveren.foody.driver.react.module.SignUpModule;
import com.dalveren.foody.driver.react.module.SystemSettingModule;
import com.dalveren.foody.driver.react.module.TimePickerModule;
import com.dalveren.foody.driver.react.module.ToastModule;
import com.dalveren.foody.driver.react.module.TongDunModule;
import com.dalveren.foody.driver.react.module.TrackerModule;
import com.dalveren.foody.driver.react.module.UploadModule;
import com.dalveren.foody.driver.react.module.WheelDatePickerModule;
import com.dalveren.react.interfaces.IReactSign;

import java.util.ArrayList;
import java.util.List;

/**
 * DriverRNModuleMap
 * 注册Driver App下的RNModule，并设置其在JS侧的名称
 *
 * @see #loadRNModules(ReactApplicationContext) 这个方法内容涵盖Android Driver App下的RNModule注册
 */
public class DriverRNModuleMap implements IReactSign {

    /**
     * The body has two halves: every module is created and named first, then all are added. The
     * returned order is the order of the add calls, not the order of construction. A module that
     * is created and named but never added is simply left out of the result.
     */
    public static List<ReactContextBaseJavaModule> loadRNModules(ReactApplicationContext context) {
        List<ReactContextBaseJavaModule> modules = new ArrayList<>();
        BaseReactModule ongoingOrder;
        ongoingOrder = new OngoingOrderModule(context);
        // Each module is named right after construction, so no instance reaches the list without a
        // name.
        ongoingOrder.setName("OngoingOrder");

        BaseReactModule calendarPicker = new CalendarPickerModule(context);
        calendarPicker.setName("CalendarPicker");

        // GAImagePicker, FoodyNavigateModule, OrderModule and AppInfoManagerModule are held by
        // their concrete types rather than BaseReactModule. Each still needs a setName(String)
        // method and must be assignable to ReactContextBaseJavaModule for its add call to compile.
        GAImagePicker imagePickerModule = new GAImagePicker(context);
        imagePickerModule.setName("GAImagePicker");

        BaseReactModule appsFlyer = new GAAppsFlyer(context);
        appsFlyer.setName("GAAppsFlyer");

        // ToastModule is registered as GAToast. When refactoring, keep the string passed to
        // setName stable, not the class name.
        BaseReactModule gaToast = new ToastModule(context);
        gaToast.setName("GAToast");

        BaseReactModule commInfo = new CommonInfoModule(context);
        commInfo.setName("CommonInfo");

        BaseReactModule tongDunModule = new TongDunModule(context);
        tongDunModule.setName("Tongdun");

        FoodyNavigateModule navigateModule = new FoodyNavigateModule(context);
        navigateModule.setName("GANavigator");

        BaseReactModule popupViewModule = new GAGlobalPopupView(context);
        popupViewModule.setName("GAGlobalPopupView");

        BaseReactModule trackerModule = new TrackerModule(context);
        trackerModule.setName("Tracker");

        OrderModule orderModule = new OrderModule(context);
        orderModule.setName("Order");

        BaseReactModule dialogModule = new GADialog(context);
        dialogModule.setName("GADialog");

        BaseReactModule dateNativeModule = new DatePickerModule(context);
        dateNativeModule.setName("GADatePicker");

        BaseReactModule spmNativeModule = new SPMModule(context);
        spmNativeModule.setName("SPM");

        BaseReactModule logoutModule = new LogoutModule(context);
        logoutModule.setName("Logout");

        BaseReactModule uploadModule = new UploadModule(context);
        uploadModule.setName("Uploader");

        BaseReactModule gaDataStore = new GADataStore(context);
        gaDataStore.setName("GADataStore");

        BaseReactModule appConfig = new AppConfigModule(context);
        appConfig.setName("AppConfig");

        BaseReactModule chatModule = new ChatModule(context);
        chatModule.setName("Chat");

        BaseReactModule locationModule = new GALocation(context);
        locationModule.setName("GALocation");

        BaseReactModule phoneDialModule = new PhoneDialModule(context);
        phoneDialModule.setName("PhoneDial");

        BaseReactModule sideBarModule = new DrawerSideBarModule(context);
        sideBarModule.setName("DrawerSideBar");

        BaseReactModule timePickerModule = new TimePickerModule(context);
        timePickerModule.setName("TimePicker");

        BaseReactModule driverUserInfo = new DriverUserInfoModule(context);
        driverUserInfo.setName("DriverUserInfo");

        BaseReactModule systemSetting = new SystemSettingModule(context);
        systemSetting.setName("SystemSetting");

        // AppInfoManagerModule is exposed as GAApplication, a name unrelated to its class.
        AppInfoManagerModule appInfoManager = new AppInfoManagerModule(context);
        appInfoManager.setName("GAApplication");

        // The variable drawerSideBar holds the HttpModule, which is named Http. The
        // DrawerSideBarModule is the separate sideBarModule above, so match instances by their
        // constructor, not their variable name, when editing the add list.
        BaseReactModule drawerSideBar = new HttpModule(context);
        drawerSideBar.setName("Http");

        BaseReactModule networkModule = new NetworkModule(context);
        networkModule.setName("Network");

        BaseReactModule checkIn = new CheckInModule(context);
        checkIn.setName("CheckIn");

        BaseReactModule driverLocation = new DriverLocationModule(context);
        driverLocation.setName("DriverLocation");

        // The registered string here carries a V2 suffix, so JavaScript has to look the module up
        // with that suffix.
        BaseReactModule GAShopeeBITracker = new BITrackerModuleV2(context);
        GAShopeeBITracker.setName("GAShopeeBITrackerV2");

        BaseReactModule gaBadgeModule = new BadgeModule(context);
        gaBadgeModule.setName("Badge");

        BaseReactModule gaUserInfoModule = new GAUserInfo(context);
        gaUserInfoModule.setName("GAUserInfo");

        BaseReactModule gaLiveChatModule = new LiveChatModule(context);
        gaLiveChatModule.setName("LiveChat");

        BaseReactModule rnNotifierModule = new RNNotifier(context);
        rnNotifierModule.setName("RNNotifier");

        BaseReactModule gaVibrationModule = new GAVibration(context);
        gaVibrationModule.setName("GAVibration");

        BaseReactModule signUpModule = new SignUpModule(context);
        signUpModule.setName("SignUp");

        BaseReactModule navBarModule = new NavBarModule(context);
        navBarModule.setName("NavBar");

        BaseReactModule audioPlayerModule = new AudioPlayerModule(context);
        audioPlayerModule.setName("AudioPlayer");

        BaseReactModule smsModule = new SMSModule(context);
        smsModule.setName("SMS");

        // WheelDatePickerModule is named WheelDatePickerDialog, which differs from the
        // WheelDatePicker name given to the view manager in DriverRNViewManagerMap.
        BaseReactModule wheelDatePickerDialog = new WheelDatePickerModule(context);
        wheelDatePickerDialog.setName("WheelDatePickerDialog");

        // All 43 names in this method are distinct, so a new module needs a name not already
        // listed here.
        BaseReactModule spsModule = new SPSModule(context);
        spsModule.setName("Sps");

        BaseReactModule actionSheetDialog = new ActionSheetDialog(context);
        actionSheetDialog.setName("ActionSheetDialog");

        // The additions mirror the construction order one for one. A new module needs both a
        // construction-and-setName pair above and an add call here; otherwise it is built but
        // never registered.
        modules.add(ongoingOrder);
        modules.add(calendarPicker);
        modules.add(imagePickerModule);
        modules.add(appsFlyer);
        modules.add(gaToast);
        modules.add(commInfo);
        modules.add(tongDunModule);
        modules.add(navigateModule);
        modules.add(popupViewModule);
        modules.add(trackerModule);
        modules.add(orderModule);
        modules.add(dialogModule);
        modules.add(dateNativeModule);
        modules.add(spmNativeModule);
        modules.add(logoutModule);
        modules.add(uploadModule);
        modules.add(gaDataStore);
        modules.add(appConfig);
        modules.add(chatModule);
        modules.add(locationModule);
        modules.add(phoneDialModule);
        modules.add(sideBarModule);
        modules.add(timePickerModule);
        modules.add(driverUserInfo);
        modules.add(systemSetting);
        modules.add(appInfoManager);
        modules.add(drawerSideBar);
        modules.add(networkModule);
        modules.add(checkIn);
        modules.add(driverLocation);
        modules.add(GAShopeeBITracker);
        modules.add(gaBadgeModule);
        modules.add(gaUserInfoModule);
        modules.add(gaLiveChatModule);
        modules.add(rnNotifierModule);
        modules.add(gaVibrationModule);
        modules.add(signUpModule);
        modules.add(navBarModule);
        modules.add(audioPlayerModule);
        modules.add(smsModule);
        modules.add(wheelDatePickerDialog);
        modules.add(spsModule);
        modules.add(actionSheetDialog);
        // The list is a local ArrayList, so the caller receives the only reference to it and may
        // modify it.
        return modules;
    }
}
