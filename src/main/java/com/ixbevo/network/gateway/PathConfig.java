/*
 * Holds two fixed, public sets of gateway request paths. apiPaths lists endpoints under the /user,
 * /kyc, /base, /wallet, /merchant_wallet and /message prefixes, and openApiPaths lists a smaller
 * group of login, token refresh, captcha, terms, config and version-report paths plus several
 * RPC-style service method paths. Both are HashSets, so a contains check is an exact,
 * case-sensitive string comparison: a trailing slash, a query string or a different prefix means
 * no match. The sets are static and mutable, so anything that adds to them changes the result for
 * every later caller.
 */
package com.ixbevo.network.gateway;

import java.util.HashSet;
import java.util.Set;

public class PathConfig {
    /**
     * Double-brace initialization: each set is an anonymous HashSet subclass whose initializer
     * block calls add for every path once, when the class is loaded. Adding a path that is already
     * present is a no-op, so the order of entries does not affect membership.
     */
    public static final Set<String> apiPaths = new HashSet<String>(){
        {
            add("/user/v1/app/login/otp/get");
            add("/user/v1/app/login");
            add("/user/v1/spw/login");
            add("/user/v1/spw/login/precheck");
            add("/user/v1/web/login");
            add("/user/v1/app/logout");
            add("/user/v1/app/token/refresh");
            add("/user/v1/spw/token/refresh");
            add("/user/v1/device/list");
            add("/user/v1/oauth2/app_info/get");
            add("/user/v1/oauth2/authorize");
            add("/user/v1/mepage/info/get");
            add("/user/v1/device/remove");
            add("/user/v1/device/set");
            add("/user/v1/shopee-login-token/get");
            add("/user/v1/language/set");
            add("/user/v1/notification-config/get");
            add("/user/v1/pending-guide-processes/get");
            add("/user/v1/user-pending-guide-processes/get");
            add("/user/v1/address/config/get");
            add("/user/v1/address/list");
            add("/user/v1/address/add");
            add("/user/v1/address/remove");
            add("/user/v1/address/update");
            add("/user/v1/email/set");
            add("/user/v1/verify-email/send");
            add("/user/v1/email/verify");
            add("/user/v1/terms/latest/get");
            add("/user/v1/terms/to-be-confirmed/get");
            add("/user/v1/terms/consent-status/update");
            add("/user/v1/avatar/upload/presigned-url/get");
            add("/user/v1/pin/set");
            add("/user/v1/pin/change/pre-check");
            add("/user/v1/pin/change");
            add("/user/v1/pin/forget/init");
            add("/user/v1/pin/forget/verify");
            add("/user/v1/pin/forget/set");
            add("/user/v1/pin/auth/precheck");
            add("/user/v1/pin/auth");
            add("/user/v1/pin/strength-check");
            add("/user/v1/bio/open");
            add("/user/v1/bio/close");
            add("/user/v1/auth-method/get");
            add("/user/v1/auth-scenario-config/get");
            add("/user/v1/batch/get-user-info-by-phone");
            add("/user/v1/app/force_upgrade/check");
            // Liveness and upload URL paths under the kyc service.
            add("/kyc/v1/liveness/ctrl-info/get");
            add("/kyc/v1/liveness/result/report");
            add("/kyc/v1/liveness/photos/collect");
            add("/kyc/v1/presigned-url/get");
            add("/base/v1/otp/send");
            add("/base/v1/otp/verify");
            add("/base/v1/otp/verifytoken");
            add("/base/v1/captcha/gen");
            add("/base/v1/captcha/verify");
            add("/base/v1/captcha/phone/gen");
            add("/base/v1/captcha/phone/verify");
            add("/base/v1/demo/sevicea");
            add("/base/v1/exchange_data");
            add("/base/v1/alloc");
            add("/base/v1/pull_app_security_config");
            // Wallet paths for transfer, top-up, auto top-up, remittance and withdrawal, each
            // listed in full because there is no prefix matching.
            add("/wallet/v1/order/detail");
            add("/wallet/v1/transfer/balance");
            add("/wallet/v1/transfer/precheck");
            add("/wallet/v1/transfer/recent_contact/list");
            add("/wallet/v1/transfer/validate_amount");
            add("/wallet/v1/transfer/validate_receiver");
            add("/wallet/v1/transfer/ticket/create");
            add("/wallet/v1/transfer/order/create");
            add("/wallet/v1/transfer/order/get");
            add("/wallet/v1/transfer/virtual_card/list");
            add("/wallet/v1/transfer/virtual_card/category/list");
            add("/wallet/v1/transfer/promotion/query");
            add("/wallet/v1/transfer/recent_recipient/list");
            add("/wallet/v1/topup/eligibility_check");
            add("/wallet/v1/auto_topup/setting/get");
            add("/wallet/v1/auto_topup/setting/set");
            add("/wallet/v1/topup/amount_options");
            add("/wallet/v1/topup/option_page_info_with_precheck");
            add("/wallet/v1/topup/ticket/create");
            add("/wallet/v1/topup/order/create");
            add("/wallet/v1/topup/cancel/eligibility_check");
            add("/wallet/v1/topup/cancel");
            add("/wallet/v1/auto_topup/channel/get");
            add("/wallet/v1/remittance/ticket/create");
            add("/wallet/v1/remittance/order/create");
            add("/wallet/v1/withdraw/ticket/create");
            add("/wallet/v1/withdraw/order/create");
            add("/wallet/v1/remittance/eligibility/check");
            add("/wallet/v1/remittance/order/update_offline");
            add("/wallet/v1/remittance/order/check");
            add("/wallet/v1/withdrawal/eligibility/check");
            // The only merchant_wallet path; it is not covered by the similar wallet entry above.
            add("/merchant_wallet/v1/transfer/recent_contact/list");
            add("/message/v1/pushtoken/set");
            add("/user/v1/spw/version/report");
        }
    };

    /**
     * The first thirteen entries here also appear in apiPaths, so those paths match in both sets;
     * the RPC-style entries after them exist only in this set.
     */
    public static final Set<String> openApiPaths = new HashSet<String>(){
        {
            add("/user/v1/app/login");
            add("/user/v1/app/login/otp/get");
            add("/user/v1/spw/login");
            add("/user/v1/spw/login/precheck");
            add("/user/v1/app/token/refresh");
            add("/user/v1/spw/token/refresh");
            add("/base/v1/pull_app_security_config");
            add("/base/v1/exchange_data");
            add("/user/v1/terms/latest/get");
            add("/base/v1/captcha/phone/gen");
            add("/base/v1/captcha/phone/verify");
            add("/base/v1/alloc");
            add("/user/v1/spw/version/report");
            // Unlike the entries after it, this one has no /renreren/v0 prefix. Matching is exact,
            // so the prefixed form would not match it.
            add("/renreren.base.account.api.AccountApi/ReportUserSppVersion");
            // These five paths share the /renreren/v0/ prefix, followed by the fully qualified
            // service name and a method name.
            add("/renreren/v0/renreren.base.account.api.AccountApi/GetCaptchaOPEN");
            add("/renreren/v0/renreren.base.account.api.AccountApi/RefreshTokenOPEN");
            add("/renreren/v0/renreren.base.account.api.AccountApi/GetLoginOtpOPEN");
            add("/renreren/v0/renreren.base.account.api.AccountApi/LoginOPEN");
            add("/renreren/v0/renreren.base.account.api.AccountApi/GetLatestUserTermsOPEN");
        }
    };

}
