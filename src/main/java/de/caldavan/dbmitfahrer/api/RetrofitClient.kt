/*
 * Builds the single APIService the app uses: an OkHttp client that attaches the stored auth token
 * to each request, optional body logging, a Gson converter that handles Realm types, and an
 * RxJava2 adapter that turns each call into a Single. The client is built on first access to
 * apiService and reused afterwards.
 */
package de.caldavan.dbmitfahrer.api

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import de.caldavan.dbmitfahrer.Config
import de.caldavan.dbmitfahrer.api.ApiSettings.SERVER
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.model.RealmString

import io.realm.RealmList
import io.realm.RealmObject

import java.lang.reflect.Type

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * BODY level logs the headers and full bodies of requests and responses; it is attached only
     * when Config.DEBUG is true.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    /**
     * lazy builds the client once, guarded against concurrent first access; Config.DEBUG is read
     * only then, while the token is read again on every request.
     */
    val apiService by lazy {
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    if (SharedPrefsManager.getUserAuthToken() != null && SharedPrefsManager.getUserAuthToken()?.isNotEmpty() as Boolean) {
                        return@addInterceptor chain.proceed(chain.request().newBuilder().addHeader("token", SharedPrefsManager.getUserAuthToken()?.trim() as String).build())
                    }
                    return@addInterceptor chain.proceed(chain.request())
                }

        if (Config.DEBUG) {
            // Added after the token interceptor, so the logged request already holds the token
            // header.
            client.addInterceptor(loggingInterceptor)
        }

        createRetrofit(client.build()).create(APIService::class.java)
    }

    private fun createRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(SERVER)
            .addConverterFactory(GsonConverterFactory.create(createGsonConverter()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

    private fun createGsonConverter(): Gson {
        // TypeToken keeps the generic argument, so the adapter below applies to
        // RealmList<RealmString> only.
        val type: Type = object : TypeToken<RealmList<RealmString>>() {}.type

        return GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {

                    override fun shouldSkipField(f: FieldAttributes?): Boolean {
                        // Skips only fields whose declared type is exactly RealmObject; fields
                        // typed as a subclass are still handled.
                        return f?.declaredClass == RealmObject::class.java
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                })
                .registerTypeAdapter(type, object : TypeAdapter<RealmList<RealmString>>() {

                    override fun write(out: JsonWriter?, value: RealmList<RealmString>?) {
                    }

                    // Reads a JSON array element by element into RealmStrings; a number element
                    // comes back in string form, so [1,"a"] gives "1" and "a".
                    override fun read(input: JsonReader?): RealmList<RealmString> {
                        val realmListOfStrings = RealmList<RealmString>()

                        input?.beginArray()

                        while (input?.hasNext() == true) {
                            val string = input.nextString()
                            realmListOfStrings.add(RealmString(string))
                        }

                        input?.endArray()

                        return realmListOfStrings
                    }
                })
                .create()
    }

}
