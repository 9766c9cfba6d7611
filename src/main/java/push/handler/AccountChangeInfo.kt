package push.handler

import driver.detail.DriverRestriction2
import l9.c_2

data class AccountChangeInfo(
    @c_2("old_employment_status")
    val oldEmploymentStatus: Int? = null,
    @c_2("employment_status")
    val employmentStatus: Int? = null,
    @c_2("driver_restriction")
    var driverRestrictions: DriverRestriction2? = null
)
