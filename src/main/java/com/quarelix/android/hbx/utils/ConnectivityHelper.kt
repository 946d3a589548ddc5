/*
 * Reports whether the device's active network uses Wi-Fi, both as a one-time check on a Context
 * and as Compose State that follows changes. The composable seeds its state with a direct check,
 * then collects a callback-based flow. The flow's network callback, registered for Wi-Fi networks,
 * re-runs the same active-network check on each availability, capability or loss event and pushes
 * the answer into the state. The callback is unregistered when the flow closes, which happens when
 * produceState's coroutine is cancelled as the composable leaves composition.
 */
package com.quarelix.android.hbx.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

fun Context.isWifiConnected(): Boolean {
    return hasWifiTransport()
}

private fun Context.hasWifiTransport(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork
    val capabilities = connectivityManager.getNetworkCapabilities(network)
    // Null capabilities, such as when there is no active network, yield false rather than an
    // exception.
    return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
}

@Composable
fun rememberWifiConnectivityState(): State<Boolean> {
    val context = LocalContext.current

    return produceState(
        initialValue = context.hasWifiTransport()
    ) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val wifiConnectivityFlow = callbackFlow<Boolean> {
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    trySend(context.isWifiConnected())
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    trySend(context.isWifiConnected())
                }

                override fun onLost(network: Network) {
                    // The lost network itself is not inspected; the active network is read again,
                    // so the result reflects whatever network is active after the loss.
                    trySend(context.isWifiConnected())
                }
            }

            val networkRequest = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()

            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)

            // Suspends until the collector is cancelled, so the callback does not outlive the
            // composable.
            awaitClose {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }
        }

        wifiConnectivityFlow.collect { isWifiConnected ->
            value = isWifiConnected
        }
    }
}
