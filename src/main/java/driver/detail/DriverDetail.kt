/*
 * Combines a user profile with driver metadata and derives boolean flags from them. Each whitelist
 * flag searches metaData.driver.whitelistRecords for the first record whose type equals one
 * EnumWhitelistType value. It reports true only when that record's value is exactly true. A
 * missing link in the metadata chain, no matching record, or any other value gives false. Equality
 * and hashing use only the two constructor fields, while toString also evaluates every derived
 * flag.
 */
package driver.detail

import com.dalveren.foody.driver.user.EnumWhitelistType
import com.dalveren.foody.driver.user.model.UserProfile

class DriverDetail(
    @JvmField val userProfile: UserProfile? = null,
    @JvmField val metaData: DriverMetaData? = null
) {

    /**
     * A missing profile yields false rather than null.
     */
    val isHub: Boolean
        get() = userProfile?.isHub ?: false

    val isInWhiteList: Boolean
        get() {
            // find stops at the first record with a matching type, so if a type appears twice,
            // only the earlier record's value counts.
            metaData?.driver?.whitelistRecords?.find {
                it.type == EnumWhitelistType.WHITELIST_TYPE_IN_HUB.value
            }?.takeIf {
                // Any value other than true, including a null one, fails here and the getter falls
                // through to false.
                it.value == true
            }?.also {
                // This return leaves the getter from inside the lambda, and it is reached only
                // when a record passed takeIf.
                return true
            }

            return false
        }

    val isInSameDayWhiteList: Boolean
        get() {
            // Same first-match lookup as isInWhiteList, keyed on the same-day training type.
            metaData?.driver?.whitelistRecords?.find {
                it.type == EnumWhitelistType.WHITELIST_TYPE_SPX_SAME_DAY_TRAINING.value
            }?.takeIf {
                it.value == true
            }?.also {
                return true
            }

            return false
        }

    val isQMSFeatureWhiteList: Boolean
        get() {
            // Same lookup, keyed on the QMS feature type.
            metaData?.driver?.whitelistRecords?.find {
                it.type == EnumWhitelistType.WHITELIST_TYPE_QMS_FEATURE.value
            }?.takeIf {
                it.value == true
            }?.also {
                return true
            }

            return false
        }

    val checkInNeedSlcCheck: Boolean
        get() {
            // Same lookup, keyed on the daily check-in face verification type.
            metaData?.driver?.whitelistRecords?.find {
                it.type == EnumWhitelistType.WHITELIST_TYPE_DAILY_CHECKIN_FACE_VERIFICATION.value
            }?.takeIf {
                it.value == true
            }?.also {
                return true
            }

            return false
        }

    val infoUpdateNeedSlcCheck: Boolean
        get() {
            // Same lookup, keyed on the info update face verification type.
            metaData?.driver?.whitelistRecords?.find {
                it.type == EnumWhitelistType.WHITELIST_TYPE_INFO_UPDATE_FACE_VERIFICATION.value
            }?.takeIf {
                it.value == true
            }?.also {
                return true
            }

            return false
        }

    val blockCheckInWhenSlcFailed: Boolean
        get() {
            // Same lookup, keyed on the liveness fail block type.
            metaData?.driver?.whitelistRecords?.find {
                it.type == EnumWhitelistType.WHITELIST_TYPE_DAILY_CHECKIN_LIVENESS_FAIL_BLOCK.value
            }?.takeIf {
                it.value == true
            }?.also {
                return true
            }

            return false
        }

    val blockCheckInWhenVectorFailed: Boolean
        get() {
            // Same lookup, keyed on the vector comparison block type.
            metaData?.driver?.whitelistRecords?.find {
                it.type == EnumWhitelistType.WHITELIST_TYPE_DAILY_CHECKIN_VECTOR_COMPARISON_BLOCK.value
            }?.takeIf {
                it.value == true
            }?.also {
                return true
            }

            return false
        }

    /**
     * Only the stored fields are compared, because every derived flag is computed from them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverDetail) return false
        if (userProfile != other.userProfile) return false
        if (metaData != other.metaData) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0 before the usual multiply-by-31 step, so two null fields give
        // 0.
        var result = userProfile?.hashCode() ?: 0
        result = 31 * result + (metaData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Each call re-runs all seven whitelist searches and the isHub check.
        return "DriverDetail(" +
                "userProfile=$userProfile" +
                ", metaData=$metaData" +
                ", isHub=$isHub" +
                ", isInWhiteList=$isInWhiteList" +
                ", isInSameDayWhiteList=$isInSameDayWhiteList" +
                ", isQMSFeatureWhiteList=$isQMSFeatureWhiteList" +
                ", checkInNeedSlcCheck=$checkInNeedSlcCheck" +
                ", infoUpdateNeedSlcCheck=$infoUpdateNeedSlcCheck" +
                ", blockCheckInWhenSlcFailed=$blockCheckInWhenSlcFailed" +
                ", blockCheckInWhenVectorFailed=$blockCheckInWhenVectorFailed" +
                ")"
    }

}
