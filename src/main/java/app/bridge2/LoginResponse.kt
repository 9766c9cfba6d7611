/*
 * Gson model for a login result that wraps a UserSession alongside error fields and flat account
 * fields.
 */
package app.bridge2

import app.dto.UserSession
import com.google.gson.annotations.SerializedName

/**
 * The shopee_token, userid and username defaults are taken from data at construction, so they stay
 * null when data is null.
 */
class LoginResponse constructor(
  @SerializedName("data")
  val data: UserSession? = null,
  @SerializedName("error")
  private val error: Int = 0,
  @SerializedName("errorMessage")
  private val errorMessage: String? = null,
  @SerializedName("shopee_token")
  private val shopeeToken: String? = data?.shopeeToken,
  @SerializedName("userid")
  private val userIdentifier: String? = data?.userid,
  @SerializedName("username")
  private val username: String? = data?.username,
  @SerializedName("tobToken")
  private val tobToken:String? = null,
  @SerializedName("clientId")
  private val clientId:String? = null,
  @SerializedName("userId")
  private val userId:Long? = null,
  @SerializedName("phone")
  private val phone:String? = null,
)
