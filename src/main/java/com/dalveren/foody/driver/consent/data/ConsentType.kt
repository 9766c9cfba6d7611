/*
 * Lists the kinds of consent, each bound to a fixed string id; agreeConsent and rejectConsent send
 * that id in a ConsentWriteRequest.
 */
package com.dalveren.foody.driver.consent.data

enum class ConsentType(val consentId: String) {
    PRIVACY_POLICY(consentId = "100001"),//プライベート
    TERM_OF_SERVICE(consentId = "100006"),//サービス利用規約
    MARKETING_COMMUNICATION(consentId = "100004"),//マーケティング
    DATA_SHARING_AFFILIATES(consentId = "100005"),//データ共有
    SPX_TERM_OF_SERVICE(consentId = "100009"),
    SPX_SAME_DAY_TERM_OF_SERVICE(consentId = "100010")

}
