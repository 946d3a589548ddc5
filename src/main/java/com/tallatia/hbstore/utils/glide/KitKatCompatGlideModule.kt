/*
 * On devices below Lollipop, registers an OkHttp-backed loader for GlideUrl-to-InputStream in
 * Glide's registry, built with a TLS12SocketFactory and a connection spec limited to TLS 1.2.
 * getTrustManager supplies the platform default X509 trust manager. When it returns null, the
 * socket factory is used alone and is also set as the process-wide HttpsURLConnection default. On
 * Lollipop and later nothing is registered and Glide's existing loaders stay in place.
 */
package com.tallatia.hbstore.utils.glide

import android.content.Context
import android.os.Build
import android.util.Log

import com.quarelix.android.common.tls.okhttp3.TLS12SocketFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule

import java.io.InputStream
import java.security.KeyStore
import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

class KitKatCompatGlideModule : LibraryGlideModule() {

    companion object

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val trustManager = getTrustManager()
            val builder = OkHttpClient.Builder()
            builder.a(8, TimeUnit.SECONDS)
            builder.b(8, TimeUnit.SECONDS)
            // A null trust manager means the default factory's first entry was missing or not an
            // X509TrustManager, and only in that case is the HttpsURLConnection default also
            // changed.
            if (trustManager == null) {
                builder.a(TLS12SocketFactory())
                HttpsURLConnection.setDefaultSSLSocketFactory(TLS12SocketFactory())
            } else {
                builder.a(TLS12SocketFactory(), trustManager)
            }
            val connectionSpec = ConnectionSpec.Builder(ConnectionSpec.d)
                .tlsVersions(TlsVersion.TLS_1_2)
                .a()
            val specs: ArrayList<ConnectionSpec> = ArrayList()
            specs.add(connectionSpec)
            specs.add(ConnectionSpec.e)
            builder.a(specs)
            // The client built from the configured builder is wrapped in OkHttpUrlLoader.Factory,
            // so GlideUrl loads use its socket factory and TLS 1.2 spec.
            registry.b(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(builder.a()))
        }
    }

    protected fun getTrustManager(): X509TrustManager? {
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore is passed to init here, so the system default trust store is used.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers
        var trustManager: X509TrustManager? = null
        // Only the first trust manager is checked, so an empty array or a non-X509 first entry
        // makes the result null and logs a debug message.
        if (trustManagers.isNotEmpty() && trustManagers.first() is X509TrustManager) {
            trustManager = trustManagers.first() as X509TrustManager
        } else {
            Log.d("KitKatCompatGlideModule", "trustManagers.first() is not X509TrustManager")
        }
        return trustManager
    }

}
