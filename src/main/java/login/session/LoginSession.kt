/*
 * Holds a driver's login credentials and identity as an immutable value that can be passed through
 * Android Parcels. writeToParcel and createFromParcel must use the same field order, with the
 * nullable lastLoginUserId sent as an int presence flag followed by the Long.
 */
package login.session

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.login.LoginUtils

/**
 * Login Session
 */
data class LoginSession(
    val tobToken: String?,
    val clientId: String?,
    val userId: Long,
    val phone: String,
    val tobTokenUpdateTsMs: Long,
    val lastLoginUserId: Long?,
) : Parcelable {

    val userIdAsString: String
        get() {
            return userId.toString()
        }

    val driverId: Long
        get() = userId

    /**
     * LoginUtils decides validity from tobToken and clientId together; the update timestamp is not
     * checked here.
     */
    fun isTokenValid(): Boolean {
        return LoginUtils.shared.hasValidTokens(tobToken, clientId)
    }

    override fun toString(): String = """
        tob_token[$tobToken]
        client_id[$clientId]
        user_id[$userId]
        phone[$phone]
        tob_token_update_ts(Ms)[$tobTokenUpdateTsMs]
        
    """.trimIndent()


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tobToken)
        parcel.writeString(clientId)
        parcel.writeLong(userId)
        parcel.writeString(phone)
        parcel.writeLong(tobTokenUpdateTsMs)
        // A flag of 0 means null and no Long follows; 1 means a Long follows, e.g. 42 is written
        // as 1 then 42.
        if (lastLoginUserId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastLoginUserId)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginSession> {
        override fun createFromParcel(parcel: Parcel): LoginSession {
            // Reads in write order; phone is asserted non-null, so a parcel holding a null phone
            // string throws here.
            return LoginSession(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<LoginSession?> {
            return arrayOfNulls(size)
        }
    }
}
