package app.di2

import android.content.Context
import android.content.SharedPreferences
import api2.EventApi
import api2.RemoteApi
import api2.SalesApi
import app.di.ObjectMapperProvider
import com.fasterxml.jackson.databind.ObjectMapper
import interceptors.HeaderInterceptor
import interceptors.LoggingInterceptor
import network.AuthHeaderInterceptor
import network.SessionInterceptor
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import storage.UserStore
import java.util.concurrent.TimeUnit

class NetworkModule() {

    fun provideApi(retrofit: Retrofit): RemoteApi = retrofit.create(RemoteApi::class.java)

    fun provideHttpCache(context: Context): Cache {
        // 20 * 1024 * 1024 = 20,971,520 bytes, stored in the app cache directory, which the system
        // may clear.
        val cacheSize = 20 * 1024 * 1024 // 20 MB
        return Cache(context.getCacheDir(), cacheSize.toLong())
    }

    fun provideEventApi(retrofit: Retrofit): EventApi = retrofit.create(EventApi::class.java)

    fun provideAuthHeaderInterceptor(userInteractor: UserStore): AuthHeaderInterceptor = AuthHeaderInterceptor(userInteractor)

    fun provideObjectMapper(): ObjectMapper {
        return ObjectMapperProvider.createMapper()
    }

    fun provideOkHttpClient(
        goOutInterceptor: AuthHeaderInterceptor,
        cache: Cache
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.cache(cache)
        // A failed connection is not retried and 3xx responses are not followed. Both reach the
        // caller as they are.
        builder.retryOnConnectionFailure(false)
        builder.followRedirects(false)

        // Where the backend is: with the setting changed, the app's other hosts (app-support
        // file, e-mail validators, payment status and deep-link pages, all *.example) are sent
        // there as well, path and query kept. The setting is read at each request, so a setting
        // made after the client was built (a test's backend started after the Application) counts.
        builder.addInterceptor { chain ->
            val url = chain.request().url
            val backend = backendUrl()
            if (backend == DEFAULT_BACKEND_URL || !url.host.endsWith(".example")) chain.proceed(chain.request())
            else {
                val target = backend.toHttpUrl()
                chain.proceed(chain.request().newBuilder()
                        .url(url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build())
                        .build())
            }
        }

        // custom interceptors
        builder.addInterceptor(SessionInterceptor())
        builder.addInterceptor(goOutInterceptor)

        // network interceptors
        builder.addNetworkInterceptor(HeaderInterceptor())
        builder.addNetworkInterceptor(LoggingInterceptor())
        // Connect, read and write timeouts are each 100 seconds.
        builder.connectTimeout(100, TimeUnit.SECONDS)
        builder.readTimeout(100, TimeUnit.SECONDS)
        builder.writeTimeout(100, TimeUnit.SECONDS)
        return builder.build()
    }

    fun provideRetrofit(okHttpClient: OkHttpClient, mapper: ObjectMapper): Retrofit {
        val retrofitBuilder = Retrofit.Builder()
        // Jackson converts bodies with the shared mapper. The Rx adapter lets API methods return
        // RxJava2 types.
        retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(mapper))
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        retrofitBuilder.client(okHttpClient)
        // Retrofit requires the base URL to end with "/" for relative endpoint paths.
        // The app's own host: the client's first interceptor sends it to the backend set at the time
        // of each request.
        retrofitBuilder.baseUrl(DEFAULT_BACKEND_URL)
        return retrofitBuilder.build()
    }

    fun provideSalesApi(retrofit: Retrofit): SalesApi = retrofit.create(SalesApi::class.java)

    fun provideCookiesPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("cookies", Context.MODE_PRIVATE)

    companion object {
        /**
         * The one setting for where the backend is: a Java system property holding its base URL
         * (ending in "/"), e.g. -Dzalrenia.backend=http://127.0.0.1:8080/ to use a server on this
         * machine. Unset, the app uses its own backend.
         */
        const val BACKEND_PROPERTY = "zalrenia.backend"
        const val DEFAULT_BACKEND_URL = "https://service.example/"

        @JvmStatic
        fun backendUrl(): String = System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND_URL)
    }
}
