/*
 * Base for Retrofit clients whose concrete subclass is named by the self-referencing type
 * parameter, so chained calls return that subclass. Building an instance runs the whole setup. The
 * subclass configures itself and its services, a shared logging interceptor is created silenced,
 * and Retrofit is built with Gson conversion, RxJava2 call adapters and the OkHttp client the
 * subclass supplies.
 */
package com.quarelix.android.common

import com.google.gson.Gson

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Suppress("UNCHECKED_CAST")
abstract class ApiClient<ChildApiClient : ApiClient<ChildApiClient>>(
    appVersion: String,
    // JVM accessors keep clear of HBXNewApiClient.setBaseUrl, which normalises the URL and rebuilds Retrofit
    @get:JvmName("getRawBaseUrl") @set:JvmName("setRawBaseUrl") var baseUrl: String
) {
    companion object {
        private val allowedHosts = arrayListOf(
            "magazine.example", "magazine-cn.example", "magazine-kr.example",
            "lifestyle.example", "skate.example", "shop.example", "shop-cn.example",
            "beauty.example", "family.example"
        )
    }

    protected open lateinit var BASE_URL: String
    protected open lateinit var USER_AGENT: String
    protected open lateinit var DATE_FORMAT: String

    lateinit var childInstance: ChildApiClient
    protected open lateinit var gson: Gson
    protected open lateinit var retrofit: Retrofit
    protected open lateinit var httpLoggingInterceptor: HttpLoggingInterceptor

    protected open var connectTimeout = 30L
    protected open var readTimeout = 30L
    protected open var writeTimeout = 30L

    var accessToken: String = ""

    private val refreshToken: String = ""

    protected val appVersion: String = appVersion

    init {
        @Suppress("UNCHECKED_CAST")
        childInstance = this as ChildApiClient

        // Runs during base construction, before any subclass property initializer has executed.
        init()
    }

    protected abstract fun createOkHttpClient(): OkHttpClient

    /**
     * BASE_URL and gson must already be assigned; Retrofit rejects a base URL that does not end
     * with a slash.
     */
    protected fun initRetrofit() {
        val client = createOkHttpClient()
        retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
    }

    protected abstract fun setup()
    protected abstract fun setupServices()

    /**
     * Changes the interceptor that the built client shares, so the new level applies to later
     * requests without rebuilding Retrofit; the subclass is returned for chaining.
     */
    fun setLogLevel(logLevel: HttpLoggingInterceptor.Level): ChildApiClient {
        httpLoggingInterceptor.setLevel(logLevel)
        return this as ChildApiClient
    }

    /**
     * Order matters: setup must assign BASE_URL and gson before initRetrofit, and the interceptor
     * is created before createOkHttpClient runs, so the subclass can attach it.
     */
    protected open fun init() {
        childInstance.setup()
        setupServices()

        httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)

        initRetrofit()
    }
}
