/*
 * Reports whether the active network uses a WiFi transport, either as a one-off check or as
 * Compose state that keeps itself current. Both paths share checkWifiConnected. The composable
 * seeds its state with that check. It then registers a WiFi-filtered network callback whose events
 * each re-run the check and send the result through a callbackFlow, and the produceState coroutine
 * collects that flow into the state's value. The callback is unregistered when the flow closes,
 * which happens when the producer coroutine is cancelled as the composable leaves composition.
 */
package com.tallatia.hbstore.utils

import android.annotation.SuppressLint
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

/**
 * Synchronously checks if device is connected to WiFi (non-reactive).
 * Use this for immediate checks, or rememberWifiConnectivityState() for reactive updates.
 */
fun isWifiConnected(context: Context): Boolean = checkWifiConnected(context)

private fun checkWifiConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork
    val capabilities = connectivityManager.getNetworkCapabilities(network)
    // A null capabilities object, for example when there is no active network, becomes false
    // through the safe call and the == true comparison.
    return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
}

/**
 * Remembers and observes WiFi connectivity state.
 * Returns a State that reactively updates when WiFi connection changes.
 */
@SuppressLint("MissingPermission")
@Composable
fun rememberWifiConnectivityState(): State<Boolean> {
    val context = LocalContext.current
    
    return produceState(initialValue = checkWifiConnected(context)) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        
        val wifiConnectivityFlow = callbackFlow {
            // Each override ignores the network it receives and re-checks the active network, so
            // the sent value says whether the current default network is WiFi.
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    trySend(isWifiConnected(context))
                }
                
                override fun onLost(network: Network) {
                    trySend(isWifiConnected(context))
                }
                
                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    trySend(isWifiConnected(context))
                }
            }
            
            // The filter means only WiFi network events trigger a re-check, so a change on another
            // transport alone sends no update.
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()
            
            connectivityManager.registerNetworkCallback(request, callback)
            
            awaitClose {
                connectivityManager.unregisterNetworkCallback(callback)
            }
        }
        
        wifiConnectivityFlow.collect { isConnected ->
            value = isConnected
        }
    }
}
