/*
 * Holds a driver's record for Gson under the snake_case keys in @SerializedName. The dataSource
 * tag is @Transient, so Gson leaves it out of the JSON, and chained setters switch it.
 */
package driver.detail

import com.google.gson.annotations.SerializedName
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.user.model.DataSource

/**
 * The driverId default is read from LoginRepository.instance each time a Driver is built without
 * an id, not once per class.
 */
open class Driver(
    @SerializedName(value = "id")
    val driverId: Long = LoginRepository.instance.driverInfo.driverId,

    @SerializedName(value = "work_status")
    var workStatus: Int = 1,

    @SerializedName(value = "employment_status")
    var employmentStatus: Int? = null,

    @SerializedName(value = "driver_restriction")
    val driverRestriction: DriverRestrictionInfo? = null,

    @SerializedName(value = "applicant_id")
    val applicantId: String? = null,
    @SerializedName(value = "auto_take_enabled")
    val autoTakeEnabled: Int = 2,

    @Transient
    var dataSource: DataSource = DataSource.LOCAL,
) {

    /**
     * Both setters return this so a caller can tag and hand on a driver in one expression, e.g.
     * driver.useNetworkDataSource().
     */
    fun useLocalDataSource(): Driver {
        dataSource = DataSource.LOCAL
        return this
    }

    fun useNetworkDataSource(): Driver {
        dataSource = DataSource.NETWORK
        return this
    }

    fun isNetworkDataSource(): Boolean {
        return DataSource.NETWORK == dataSource
    }

    override fun toString(): String {
        return toJson()
    }
}
