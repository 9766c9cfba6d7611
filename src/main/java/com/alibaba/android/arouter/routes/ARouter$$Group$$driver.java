/*
 * Registers the "driver" group, where forty-two paths under /driver each open one activity class.
 * They cover login, home, settings, consent, benefits, income, wallet, chat, camera and
 * self-registration capture screens, plus debug and test screens. Every entry is an activity route
 * with no typed parameters and the same two trailing int values, -1 and -2147483648
 * (Integer.MIN_VALUE). ARouter$$Root$$driver points the group name "driver" at this class, and the
 * group string inside each entry matches that name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalveren.foody.driver.MainActivity;
import com.dalveren.foody.driver.about.AboutActivity;
import com.dalveren.foody.driver.ar.NotificationActivity;
import com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity;
import com.dalveren.foody.driver.benefit.ui.BenefitOrdersActivity;
import com.dalveren.foody.driver.consent.ui.ConsentAcquireActivity;
import com.dalveren.foody.driver.consent.ui.ConsentSettingsActivity;
import com.dalveren.foody.driver.consent.ui.SpxConsentAcquireActivity;
import com.dalveren.foody.driver.consent.ui.SpxSameDayConsentActivity;
import com.dalveren.foody.driver.contract.signature.ContractSignatureActivity;
import com.dalveren.foody.driver.gallery.CameraActivity;
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity;
import com.dalveren.foody.driver.im.ChatActivity;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import com.dalveren.foody.driver.login.ui.LoginActivity;
import com.dalveren.foody.driver.selfregistration.camera.id.IdCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.profile.NewProfileCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.profile.ProfileCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.selfie.ProfileUpdateSelfieIDCardCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.selfie.SelfieCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.selfietip.SelfieTipCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.selfregmormal.SelfRegNormalCameraActivity;
import com.dalveren.foody.driver.setting.LanguageActivity;
import com.dalveren.foody.driver.setting.NavigationSettingsActivity;
import com.dalveren.foody.driver.setting.SafeModeActivity;
import com.dalveren.foody.driver.setting.SettingActivity;
import com.dalveren.foody.driver.setting.SystemSettingsActivity;
import com.dalveren.foody.driver.setting.TermsOfServiceActivity;
import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity;
import com.dalveren.foody.driver.slc.view.SlcActivity;
import com.dalveren.foody.driver.test.DriveConfigInfoActivity;
import com.dalveren.foody.driver.test.DriveCookieInfoActivity;
import com.dalveren.foody.driver.test.DriverDebugActivity;
import com.dalveren.foody.driver.test.DriverPushInfoActivity;
import com.dalveren.foody.driver.test.EnvSettingActivity;
import com.dalveren.foody.driver.test.LocationDebugActivity;
import com.dalveren.foody.driver.test.NavigateDebugActivity;
import com.dalveren.foody.driver.test.SLCErrorTestActivity;
import com.dalveren.foody.driver.user.DriverIdActivity;
import com.dalveren.foody.driver.user.UserProfileActivity;
import com.dalveren.foody.driver.wallet.spm.PaymentInfoActivity;
import com.dalveren.foody.driver.wallet.spm.PaymentMethodActivity;

import java.util.Map;

/**
 * The class has no fields. loadInto is its whole behaviour: it writes into whatever map the caller
 * passes and returns nothing.
 */
public class ARouter$$Group$$driver implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each put pairs a key with RouteMeta.build(type, class, path, group, parameter types, then
    // two ints). In every entry here the key and the path argument carry the same string, and the
    // group argument is the first path segment, "driver". A new entry should keep all three in
    // step.
    atlas.put("/driver/benefit/home", RouteMeta.build(RouteType.ACTIVITY, BenefitHomeActivity.class, "/driver/benefit/home", "driver", null, -1, -2147483648));
    // Map.put replaces an existing value, so a second entry with the same key would drop the
    // first. /driver/benefit/home and /driver/benefit_order are distinct strings, so both stay.
    atlas.put("/driver/benefit_order", RouteMeta.build(RouteType.ACTIVITY, BenefitOrdersActivity.class, "/driver/benefit_order", "driver", null, -1, -2147483648));
    atlas.put("/driver/camera", RouteMeta.build(RouteType.ACTIVITY, CameraActivity.class, "/driver/camera", "driver", null, -1, -2147483648));
    atlas.put("/driver/chat", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/driver/chat", "driver", null, -1, -2147483648));
    atlas.put("/driver/consent_acquire", RouteMeta.build(RouteType.ACTIVITY, ConsentAcquireActivity.class, "/driver/consent_acquire", "driver", null, -1, -2147483648));
    atlas.put("/driver/consent_settings", RouteMeta.build(RouteType.ACTIVITY, ConsentSettingsActivity.class, "/driver/consent_settings", "driver", null, -1, -2147483648));
    // The seven /driver/debug paths lead to classes from the test package: the DriverDebugActivity
    // root, then the config, cookie, environment, navigation, push and SLC error screens.
    atlas.put("/driver/debug", RouteMeta.build(RouteType.ACTIVITY, DriverDebugActivity.class, "/driver/debug", "driver", null, -1, -2147483648));
    atlas.put("/driver/debug/config", RouteMeta.build(RouteType.ACTIVITY, DriveConfigInfoActivity.class, "/driver/debug/config", "driver", null, -1, -2147483648));
    atlas.put("/driver/debug/cookie", RouteMeta.build(RouteType.ACTIVITY, DriveCookieInfoActivity.class, "/driver/debug/cookie", "driver", null, -1, -2147483648));
    atlas.put("/driver/debug/env", RouteMeta.build(RouteType.ACTIVITY, EnvSettingActivity.class, "/driver/debug/env", "driver", null, -1, -2147483648));
    atlas.put("/driver/debug/navigate", RouteMeta.build(RouteType.ACTIVITY, NavigateDebugActivity.class, "/driver/debug/navigate", "driver", null, -1, -2147483648));
    atlas.put("/driver/debug/push", RouteMeta.build(RouteType.ACTIVITY, DriverPushInfoActivity.class, "/driver/debug/push", "driver", null, -1, -2147483648));
    atlas.put("/driver/debug/slc", RouteMeta.build(RouteType.ACTIVITY, SLCErrorTestActivity.class, "/driver/debug/slc", "driver", null, -1, -2147483648));
    atlas.put("/driver/driver_id", RouteMeta.build(RouteType.ACTIVITY, DriverIdActivity.class, "/driver/driver_id", "driver", null, -1, -2147483648));
    // Paths need not echo class names. /driver/driver_id above opens DriverIdActivity, but
    // /driver/home opens MainActivity, so this table, not the class name, decides what a path
    // shows.
    atlas.put("/driver/home", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/driver/home", "driver", null, -1, -2147483648));
    atlas.put("/driver/id_camera", RouteMeta.build(RouteType.ACTIVITY, IdCameraActivity.class, "/driver/id_camera", "driver", null, -1, -2147483648));
    atlas.put("/driver/income_summary", RouteMeta.build(RouteType.ACTIVITY, IncomeSummaryActivity.class, "/driver/income_summary", "driver", null, -1, -2147483648));
    atlas.put("/driver/language", RouteMeta.build(RouteType.ACTIVITY, LanguageActivity.class, "/driver/language", "driver", null, -1, -2147483648));
    atlas.put("/driver/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/driver/login", "driver", null, -1, -2147483648));
    atlas.put("/driver/navigation_settings", RouteMeta.build(RouteType.ACTIVITY, NavigationSettingsActivity.class, "/driver/navigation_settings", "driver", null, -1, -2147483648));
    // /driver/notification opens NotificationActivity from the ar package, while
    // /driver/notification_settings on the next line opens NotificationSettingsActivity from
    // setting.notification. The two paths differ only by the suffix.
    atlas.put("/driver/notification", RouteMeta.build(RouteType.ACTIVITY, NotificationActivity.class, "/driver/notification", "driver", null, -1, -2147483648));
    atlas.put("/driver/notification_settings", RouteMeta.build(RouteType.ACTIVITY, NotificationSettingsActivity.class, "/driver/notification_settings", "driver", null, -1, -2147483648));
    atlas.put("/driver/photo_selector", RouteMeta.build(RouteType.ACTIVITY, PhotoSelectorActivity.class, "/driver/photo_selector", "driver", null, -1, -2147483648));
    atlas.put("/driver/profile", RouteMeta.build(RouteType.ACTIVITY, UserProfileActivity.class, "/driver/profile", "driver", null, -1, -2147483648));
    // Three camera screens share the profile prefix. profile_camera opens ProfileCameraActivity,
    // profile_camera_new opens NewProfileCameraActivity and profile_update_selfie_camera opens
    // ProfileUpdateSelfieIDCardCameraActivity.
    atlas.put("/driver/profile_camera", RouteMeta.build(RouteType.ACTIVITY, ProfileCameraActivity.class, "/driver/profile_camera", "driver", null, -1, -2147483648));
    atlas.put("/driver/profile_camera_new", RouteMeta.build(RouteType.ACTIVITY, NewProfileCameraActivity.class, "/driver/profile_camera_new", "driver", null, -1, -2147483648));
    atlas.put("/driver/profile_update_selfie_camera", RouteMeta.build(RouteType.ACTIVITY, ProfileUpdateSelfieIDCardCameraActivity.class, "/driver/profile_update_selfie_camera", "driver", null, -1, -2147483648));
    atlas.put("/driver/safemode", RouteMeta.build(RouteType.ACTIVITY, SafeModeActivity.class, "/driver/safemode", "driver", null, -1, -2147483648));
    atlas.put("/driver/self_reg_normal_camera", RouteMeta.build(RouteType.ACTIVITY, SelfRegNormalCameraActivity.class, "/driver/self_reg_normal_camera", "driver", null, -1, -2147483648));
    // /driver/selfie opens SelfieTipCameraActivity, while /driver/selfie_camera on the next line
    // opens SelfieCameraActivity, so the two paths lead to different classes.
    atlas.put("/driver/selfie", RouteMeta.build(RouteType.ACTIVITY, SelfieTipCameraActivity.class, "/driver/selfie", "driver", null, -1, -2147483648));
    atlas.put("/driver/selfie_camera", RouteMeta.build(RouteType.ACTIVITY, SelfieCameraActivity.class, "/driver/selfie_camera", "driver", null, -1, -2147483648));
    atlas.put("/driver/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/driver/setting", "driver", null, -1, -2147483648));
    // A path can have more than two segments. /driver/setting/about still belongs to group
    // "driver" because the group argument, not the path depth, is what gets stored.
    atlas.put("/driver/setting/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/driver/setting/about", "driver", null, -1, -2147483648));
    // /driver/slc/slc_checking opens SlcActivity from slc.view, unlike /driver/debug/slc above,
    // which opens SLCErrorTestActivity.
    atlas.put("/driver/slc/slc_checking", RouteMeta.build(RouteType.ACTIVITY, SlcActivity.class, "/driver/slc/slc_checking", "driver", null, -1, -2147483648));
    // The two spx consent paths open SpxConsentAcquireActivity and SpxSameDayConsentActivity,
    // apart from the plain /driver/consent_acquire route.
    atlas.put("/driver/spx_consent_acquire", RouteMeta.build(RouteType.ACTIVITY, SpxConsentAcquireActivity.class, "/driver/spx_consent_acquire", "driver", null, -1, -2147483648));
    atlas.put("/driver/spx_same_day_consent_acquire", RouteMeta.build(RouteType.ACTIVITY, SpxSameDayConsentActivity.class, "/driver/spx_same_day_consent_acquire", "driver", null, -1, -2147483648));
    atlas.put("/driver/system_settings", RouteMeta.build(RouteType.ACTIVITY, SystemSettingsActivity.class, "/driver/system_settings", "driver", null, -1, -2147483648));
    // /driver/test/location is the only path under /driver/test. It opens LocationDebugActivity
    // from the same test package as the debug screens.
    atlas.put("/driver/test/location", RouteMeta.build(RouteType.ACTIVITY, LocationDebugActivity.class, "/driver/test/location", "driver", null, -1, -2147483648));
    atlas.put("/driver/tos_help_link", RouteMeta.build(RouteType.ACTIVITY, TermsOfServiceActivity.class, "/driver/tos_help_link", "driver", null, -1, -2147483648));
    // /driver/user/signature_pad opens ContractSignatureActivity from contract.signature, even
    // though its path says user.
    atlas.put("/driver/user/signature_pad", RouteMeta.build(RouteType.ACTIVITY, ContractSignatureActivity.class, "/driver/user/signature_pad", "driver", null, -1, -2147483648));
    // The two wallet paths, payment_info and payment_method, open PaymentInfoActivity and
    // PaymentMethodActivity. Adding a route means one more put with its own distinct key anywhere
    // in this method.
    atlas.put("/driver/wallet/payment_info", RouteMeta.build(RouteType.ACTIVITY, PaymentInfoActivity.class, "/driver/wallet/payment_info", "driver", null, -1, -2147483648));
    atlas.put("/driver/wallet/payment_method", RouteMeta.build(RouteType.ACTIVITY, PaymentMethodActivity.class, "/driver/wallet/payment_method", "driver", null, -1, -2147483648));
  }
}
