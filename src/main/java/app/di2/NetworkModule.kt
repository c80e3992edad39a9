package app.di2

import android.content.Context
import android.content.SharedPreferences
import api2.ApiDescription
import api2.EventApiDescription
import api2.SalesApiDescription
import app.di.ObjectMapperProvider
import com.fasterxml.jackson.databind.ObjectMapper
import interceptors.HeaderInterceptor
import interceptors.LoggingInterceptor
import network.AuthHeaderInterceptor
import network.SessionInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import storage.UserStore
import java.util.concurrent.TimeUnit

class NetworkModule() {

    fun provideApi(retrofit: Retrofit): ApiDescription = retrofit.create(ApiDescription::class.java)

    fun provideHttpCache(context: Context): Cache {
        // 20 * 1024 * 1024 = 20,971,520 bytes, stored in the app cache directory, which the system
        // may clear.
        val cacheSize = 20 * 1024 * 1024 // 20 MB
        return Cache(context.getCacheDir(), cacheSize.toLong())
    }

    fun provideEventApi(retrofit: Retrofit): EventApiDescription = retrofit.create(EventApiDescription::class.java)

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
        retrofitBuilder.baseUrl("https://service.example/")
        return retrofitBuilder.build()
    }

    fun provideSalesApi(retrofit: Retrofit): SalesApiDescription = retrofit.create(SalesApiDescription::class.java)

    fun provideCookiesPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("cookies", Context.MODE_PRIVATE)

    companion object {
    }
}
