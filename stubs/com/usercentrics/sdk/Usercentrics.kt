// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk, not served). It loads no settings and knows no
// services: isReady asks for consent until the user has answered the banner once, and the answer is kept on the device.
package com.usercentrics.sdk

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.usercentrics.sdk.models.common.NetworkMode
import java.util.UUID

data class UsercentricsOptions(
    var settingsId: String = "",
    var networkMode: NetworkMode = NetworkMode.WORLD
)

data class UsercentricsServiceConsent(
    val templateId: String,
    val status: Boolean
)

data class UsercentricsReadyStatus(
    val shouldCollectConsent: Boolean,
    val consents: List<UsercentricsServiceConsent>
)

enum class UsercentricsUserInteraction { ACCEPT_ALL, DENY_ALL, NO_INTERACTION }

data class UsercentricsConsentUserResponse(
    val userInteraction: UsercentricsUserInteraction,
    val consents: List<UsercentricsServiceConsent>,
    val controllerId: String
)

class UsercentricsError(message: String) : Exception(message)

class UsercentricsSDK internal constructor(private val prefs: SharedPreferences) {
    fun getControllerId(): String =
        prefs.getString("controller_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("controller_id", it).apply()
        }

    internal fun interaction(): UsercentricsUserInteraction? =
        prefs.getString("interaction", null)?.let { UsercentricsUserInteraction.valueOf(it) }

    internal fun saveInteraction(interaction: UsercentricsUserInteraction) {
        prefs.edit().putString("interaction", interaction.name).apply()
    }
}

object Usercentrics {
    private var sdk: UsercentricsSDK? = null
    private var options: UsercentricsOptions? = null

    @JvmStatic
    val instance: UsercentricsSDK
        get() = sdk ?: throw IllegalStateException("Usercentrics is not initialized")

    @JvmStatic
    fun initialize(context: Context, options: UsercentricsOptions) {
        this.options = options
        sdk = UsercentricsSDK(context.applicationContext.getSharedPreferences("usercentrics", Context.MODE_PRIVATE))
    }

    @JvmStatic
    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        val sdk = sdk
        Handler(Looper.getMainLooper()).post {
            if (sdk == null || options?.settingsId.isNullOrEmpty()) {
                onFailure(UsercentricsError("Usercentrics is not initialized with a settingsId"))
            } else {
                onSuccess(UsercentricsReadyStatus(sdk.interaction() == null, emptyList()))
            }
        }
    }
}

/** The first layer: a dialog with "Accept all" and "Deny all"; the answer is stored and handed to the callback. */
class UsercentricsBanner(private val context: Context) {
    /**
     * The callback never gets null here, as the dialog can't be cancelled; the SDK passes null
     * when the banner is closed without an answer.
     */
    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) {
        val sdk = Usercentrics.instance
        fun answer(interaction: UsercentricsUserInteraction) {
            sdk.saveInteraction(interaction)
            callback(UsercentricsConsentUserResponse(interaction, emptyList(), sdk.getControllerId()))
        }
        AlertDialog.Builder(context)
            .setTitle("Privacy settings")
            .setMessage("We use services to analyse and improve the app. You can accept or deny them.")
            .setCancelable(false)
            .setPositiveButton("Accept all") { _, _ -> answer(UsercentricsUserInteraction.ACCEPT_ALL) }
            .setNegativeButton("Deny all") { _, _ -> answer(UsercentricsUserInteraction.DENY_ALL) }
            .show()
    }
}
