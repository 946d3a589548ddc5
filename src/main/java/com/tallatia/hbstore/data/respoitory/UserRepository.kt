/*
 * Keeps the signed-in user's data in step between the API client, the user config helper and the
 * in-memory user info cache, and renews the session token. getUserProfile fetches the user and
 * passes it to saveUser, which stores the default wishlist URL, the measurement ID and the cached
 * user. getSizeMeasurement reads that cached user's size-measurement link, so it has nothing to
 * fetch until a profile has been saved. refreshToken checks the stored refresh token and its
 * expiry before calling the API, then maps the response to a RefreshTokenResult.
 */
package com.tallatia.hbstore.data.respoitory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.models.RefreshTokenResult
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.buildErrorException
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.tallatia.hbstore.utils.isExpirationDateInFuture
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import java.net.HttpURLConnection
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class UserRepository(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    /**
     * Both dependencies are resolved from the application's Kodein container on first use, not at
     * construction.
     */
    private val hbxNewApiClient: HBXNewApiClient by instance()
    private val userConfigHelper: UserConfigHelper by instance()

    /**
     * Any exception is swallowed, so a failure partway through can leave the wishlist or
     * measurement ID stored without the user being cached.
     */
    fun saveUser(user: HbxUser) {
        try {
            user.links?.run {
                defaultWishlist?.run {
                    this.url?.let {
                        // An empty URL becomes null, so the stored default wishlist is left as it
                        // was rather than cleared.
                        val url = if (it.isNotEmpty()) it else null
                        url?.run {
                            // Save default wish list
                            userConfigHelper.setDefaultWishlist(this)
                        }
                    }
                }
            }

            // Save size measurement ID to user config helper, -1 when the user has none
            userConfigHelper.setMeasurementId(user.userSizeMeasurement?.id ?: -1)

            UserInfoCacheManager.getInstance().setUserInfo(user)
        } catch (e: Exception) {
            // ignore
            e.toString()
        }
    }

    suspend fun getSizeMeasurement() {
        // Depends on userInfo links -> sizeMeasurement -> url
        val userInfo = UserInfoCacheManager.getInstance().getUserInfo() ?: return
        val sizeMeasurementUrl = userInfo.links?.sizeMeasurement?.url
        // With no link, nothing is fetched; a null response body below likewise leaves the stored
        // size unchanged.
        if (sizeMeasurementUrl.isNullOrEmpty()) return

        val userSizeMeasurementResponse =
            hbxNewApiClient.fetchSizeMeasurement(sizeMeasurementUrl)
        val userSizeMeasurement = userSizeMeasurementResponse.body()

        // Save the user's size measurement
        userSizeMeasurement?.run {
            userConfigHelper.setSize(this)
        }
    }

    suspend fun getUserProfile(): HbxUser? {
        val userInfoResponse = hbxNewApiClient.fetchUserInfo()
        val userInfo = userInfoResponse.body()
        // A null body returns null without touching any stored data.
        if (userInfo != null) {
            saveUser(userInfo)
            return userInfo
        } else {
            return null
        }
    }

    suspend fun refreshToken(): RefreshTokenResult {
        val refreshToken: String = userConfigHelper.getRefreshToken() ?: return RefreshTokenResult.InComplete(
            "cached refresh token not found",
            "",
            ""
        )
        // A stored expiry that fails the future-date check returns here with no network call,
        // passing that expiry string back.
        if(!isExpirationDateInFuture(userConfigHelper.getRefreshTokenExpiration())) {
            return RefreshTokenResult.InComplete(
                "cached refresh token expired",
                "",
                userConfigHelper.getRefreshTokenExpiration() ?: ""
            )
        }
        val tokenResult = hbxNewApiClient.fetchRefreshToken(refreshToken)
        // Success needs both a successful HTTP status and a non-empty token. A successful response
        // with an empty token falls through to the code mapping and lands in InComplete.
        if(tokenResult.isSuccessful && tokenResult.body()?.token?.isNotEmpty() == true) {
            return RefreshTokenResult.Success(tokenResult.body())
        } else {
            // If parsing the error body throws, the message falls back to empty so a result is
            // still returned.
            val errorMsg =  try {
                tokenResult.errorBody()?.let {
                    it.buildErrorException(hbxNewApiClient, "")?.message.orEmpty()
                }.orEmpty()
            } catch (e: Exception) {
                ""
            }
            val errorCode = tokenResult.code()
            // A 401 maps to Logout and 998 to NetworkError. Any other code maps to InComplete, so
            // a 500 gives InComplete with code "500".
            return when(errorCode) {
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    RefreshTokenResult.Logout(errorMsg, "$errorCode", userConfigHelper.getRefreshTokenExpiration() ?: "")
                }
                998 -> {
                    // HBXNewApiClient Error Code For Network Error
                    RefreshTokenResult.NetworkError
                }
                else -> {
                    RefreshTokenResult.InComplete(errorMsg, "$errorCode", userConfigHelper.getRefreshTokenExpiration() ?: "")
                }
            }
        }
    }

    companion object
}
