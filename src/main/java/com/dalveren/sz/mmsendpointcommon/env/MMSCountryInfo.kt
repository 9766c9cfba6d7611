package com.dalveren.sz.mmsendpointcommon.env

/**
 * The country and environment the media endpoints are chosen for.
 */
class MMSCountryInfo private constructor(val countryType: CountryType, val envType: EnvType) {

    enum class CountryType {
        COUNTRY_ID, COUNTRY_PH, COUNTRY_BR, COUNTRY_MX, COUNTRY_SG, COUNTRY_MY, COUNTRY_CO, COUNTRY_CL,
        COUNTRY_AR, COUNTRY_VN, COUNTRY_TH, COUNTRY_IN, COUNTRY_PL, COUNTRY_ES, COUNTRY_FR, COUNTRY_US,
        COUNTRY_TW
    }

    /**
     * [env] is the name the endpoint hosts carry ("test", "uat", "staging"); live hosts carry none.
     */
    enum class EnvType(val env: String) {
        ENV_LIVE("live"), ENV_STAGING("staging"), ENV_TEST("test"), ENV_UAT("uat")
    }

    class Builder {
        private var countryType = CountryType.COUNTRY_ID
        private var envType = EnvType.ENV_LIVE

        fun countryType(countryType: CountryType) = apply { this.countryType = countryType }

        fun envType(envType: EnvType) = apply { this.envType = envType }

        fun build() = MMSCountryInfo(countryType, envType)
    }
}
