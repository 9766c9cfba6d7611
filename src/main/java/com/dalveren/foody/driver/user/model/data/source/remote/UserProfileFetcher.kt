/*
 * Fetches the driver's profile over the network and fills in its missing fields before returning
 * it. getIdApiService reads a lazily built ProfileApi. fetchUserProfileFromNetwork makes a
 * blocking call and passes the body through fillEmptyFields. It reports a missing avatar and wraps
 * either the response or any thrown exception in Result2. isProfileComplete decides whether
 * fillEmptyFields rebuilds the profile at all.
 */
package com.dalveren.foody.driver.user.model.data.source.remote

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.exceptions.NetworkException
import com.dalveren.foody.driver.im.business.network.error.EmptyResponseBodyException
import com.dalveren.foody.driver.user.model.ProfileResponse
import com.dalveren.foody.driver.user.model.UserProfile
import app.logging2.LogManager
import app.profile.ProfileApi
import reporting.ErrorReporter
import prefs.Result2
import app.services.SpearServiceLoader
import java.security.InvalidParameterException
import kotlin.Lazy

class UserProfileFetcher {
    companion object {
        private const val TAG = "UserProfileFetcher"
    }

    /**
     * The block runs when value is read through getIdApiService. It uses GlobalConfig.apiBaseUrl
     * and the INetworkService available at that moment, so a bad setup throws from that read
     * rather than from the constructor.
     */
    @JvmField
    val idApiService: Lazy<ProfileApi> = LazyFactory.create {
        val baseUrl = GlobalConfig.apiBaseUrl

        // The message lambda only runs when the check fails, so this log line appears only for a
        // null or blank URL, and require then throws IllegalArgumentException.
        require(!baseUrl.isNullOrBlank()) {
            LogManager.logInfo(TAG) { "empty base url" }
            "empty base url"
        }

        // A missing service ends in the same exception type as the blank-URL case.
        val service =
            SpearServiceLoader.getService(INetworkService::class.java) ?: kotlin.run {
                LogManager.logInfo(TAG) { "fail to get NetworkService" }
                throw IllegalArgumentException("fail to get NetworkService")
            }

        val retrofit = service.getRetrofitClient(baseUrl)

        LogManager.logWarning(TAG) { "create idApiService with $baseUrl, retrofit isNull: ${retrofit == null}" }
        retrofit.create(ProfileApi::class.java)
    }

    // True when none of the profile fields is null
    fun isProfileComplete(profile: UserProfile): Boolean {
        // id, fleetType and serviceType are not checked, so a profile whose only null field is id
        // counts as complete and is left unchanged.
        val fields = listOf(
            profile.name,
            profile.avatarId,
            profile.phone,
            profile.email,
            profile.gender,
            profile.state,
            profile.city,
            profile.vehiclePlateNo,
            profile.bankAccount,
            profile.emergencyContactPhone,
            profile.area_id,
            profile.shopee_account_username
        )
        return fields.all { it != null }
    }

    // Replaces a profile with missing fields by a copy whose missing strings are empty
    fun fillEmptyFields(response: ProfileResponse): ProfileResponse {
        val profile = response.data?.profile
        // The profile is rebuilt only when some checked field is null. gender, fleetType and
        // serviceType are passed through, so gender can still be null in the copy.
        if (profile != null && !isProfileComplete(profile)) {
            val newProfile = UserProfile(
                id = profile.id ?: "",
                name = profile.name ?: "",
                avatarId = profile.avatarId ?: "",
                phone = profile.phone ?: "",
                email = profile.email ?: "",
                gender = profile.gender,
                state = profile.state ?: "",
                city = profile.city ?: "",
                vehiclePlateNo = profile.vehiclePlateNo ?: "",
                bankAccount = profile.bankAccount ?: "",
                emergencyContactPhone = profile.emergencyContactPhone ?: "",
                area_id = profile.area_id ?: "",
                shopee_account_username = profile.shopee_account_username ?: "",
                fleetType = profile.fleetType,
                serviceType = profile.serviceType
            )
            // The given response is changed in place, and the same instance is returned.
            response.data?.profile = newProfile
        }
        return response
    }

    fun fetchUserProfileFromNetwork(): Result2<ProfileResponse> {
        return try {
            // execute() is Retrofit's synchronous call and blocks the calling thread. Because
            // getIdApiService sits inside the try, a blank base URL or a missing service also ends
            // as a Failure.
            val responseData =
                getIdApiService().fetchProfile().execute().let { response ->
                    if (response.isSuccessful) {
                        // A null body skips fillEmptyFields, and the else branch below then throws
                        // EmptyResponseBodyException.
                        val data = response.body()?.let { res -> fillEmptyFields(res) }
                        if (data != null) {
                            // The log and the avatar check both need code 0 and non-null data; a
                            // response with any other code is still returned as success.
                            val isProfileIncorrect = data.code == 0 && data.data != null
                            if (isProfileIncorrect) {
                                LogManager.logWarning("RemoteUserDataSource") { "fetchUserProfileFromNetwork() >>> ${data.data!!.profile}" }
                            }

                            // Reporting the avatar does not fail the fetch, and the response is
                            // still returned.
                            if (isProfileIncorrect && data.data!!.profile.isAvatarMissing) {
                                val errorMessage =
                                    "invalid avatar.id in UserProfileResponse.UserProfile:\n${data.data!!.profile}"
                                ErrorReporter.report(
                                    InvalidParameterException(errorMessage),
                                    errorMessage
                                )
                            }

                            data
                        } else {
                            throw EmptyResponseBodyException()
                        }
                    } else {
                        // A non-2xx response becomes a NetworkException carrying the HTTP message
                        // and status code.
                        throw NetworkException(response.message(), response.code())
                    }
                }
            Result2.Success(data = responseData)
        } catch (exception: Exception) {
            Result2.Failure(exception = exception)
        }
    }

    fun getIdApiService(): ProfileApi = idApiService.value
}
