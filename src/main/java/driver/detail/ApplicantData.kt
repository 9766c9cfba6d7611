/*
 * Holds an optional driver applicant read from the driver_applicant key.
 */
package driver.detail

import com.google.gson.annotations.SerializedName
import entity.EntityApplicant

data class ApplicantData(
    @SerializedName("driver_applicant")
    val driverApplicant: EntityApplicant? = null
)
