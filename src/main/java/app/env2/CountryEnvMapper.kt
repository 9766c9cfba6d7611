/*
 * Turns country and environment codes into MMSCountryInfo enums and stores them, with user and
 * device details, in CommonEnv. applyConfig calls both mappers, sets the country info first and
 * the endpoint config second.
 */
package app.env2

import com.dalveren.sz.mmsendpointcommon.env.CommonEnv
import com.dalveren.sz.mmsendpointcommon.env.EndpointConfig
import com.dalveren.sz.mmsendpointcommon.env.MMSCountryInfo

/**
 * 国家和环境映射器
 */
object CountryEnvMapper {

    /**
     * Only fully upper or fully lower case codes match; mixed case such as "Br", or an unknown
     * code such as "DE", yields COUNTRY_ID without any error.
     */
    fun toCountryType(country: String): MMSCountryInfo.CountryType = when (country) {
        "ID",
        "id" -> MMSCountryInfo.CountryType.COUNTRY_ID

        "PH",
        "ph" -> MMSCountryInfo.CountryType.COUNTRY_PH

        "BR",
        "br" -> MMSCountryInfo.CountryType.COUNTRY_BR
        "MX",
        "mx" -> MMSCountryInfo.CountryType.COUNTRY_MX
        "SG",
        "sg" -> MMSCountryInfo.CountryType.COUNTRY_SG
        "MY",
        "my" -> MMSCountryInfo.CountryType.COUNTRY_MY

        "CO",
        "co" -> MMSCountryInfo.CountryType.COUNTRY_CO
        "CL",
        "cl" -> MMSCountryInfo.CountryType.COUNTRY_CL
        "AR",
        "ar" -> MMSCountryInfo.CountryType.COUNTRY_AR
        "VN",
        "vn" -> MMSCountryInfo.CountryType.COUNTRY_VN
        "TH",
        "th" -> MMSCountryInfo.CountryType.COUNTRY_TH
        "IN",
        "in" -> MMSCountryInfo.CountryType.COUNTRY_IN
        "PL",
        "pl" -> MMSCountryInfo.CountryType.COUNTRY_PL
        "ES",
        "es" -> MMSCountryInfo.CountryType.COUNTRY_ES
        "FR",
        "fr" -> MMSCountryInfo.CountryType.COUNTRY_FR
        "US",
        "us" -> MMSCountryInfo.CountryType.COUNTRY_US
        "TW",
        "tw" -> MMSCountryInfo.CountryType.COUNTRY_TW

        // 如果 country 不在以上列表中，使用默认值并返回
        else -> MMSCountryInfo.CountryType.COUNTRY_ID
    }

    /**
     * Matching works as in toCountryType: "Live", "prod" or "" all fall through to ENV_LIVE.
     */
    fun toEnvType(envType: String): MMSCountryInfo.EnvType = when (envType) {
        "LIVE",
        "live" -> MMSCountryInfo.EnvType.ENV_LIVE

        "STAGING",
        "staging" -> MMSCountryInfo.EnvType.ENV_STAGING

        "TEST",
        "test" -> MMSCountryInfo.EnvType.ENV_TEST

        "UAT",
        "uat" -> MMSCountryInfo.EnvType.ENV_UAT

        // 如果 envType 不在以上列表中，使用默认值并返回
        else -> MMSCountryInfo.EnvType.ENV_LIVE
    }

    /**
     * 通过CommonEnv设置国家、环境和用户配置
     */
    fun applyConfig(
        country: String,
        envType: String,
        userId: Long,
        appVersion: String,
        deviceId: String
    ) {
        // Unrecognised input is not reported; for example country "xx" with env "dev" is stored as
        // COUNTRY_ID and ENV_LIVE.
        CommonEnv.setCountryInfo(
            MMSCountryInfo.Builder()
                .countryType(toCountryType(country))
                .envType(toEnvType(envType))
                .build()
        )
        // userId, appVersion and deviceId are passed through as given, with no check for empty
        // strings or a zero id.
        CommonEnv.setEndpointConfig(
            EndpointConfig.Builder()
                .deviceId(deviceId)
                .appVersion(appVersion)
                .userId(userId)
                .build()
        )
    }
}
