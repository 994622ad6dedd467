/*
 * Plugs Gson into Retrofit's conversion step. When Retrofit builds a service method, it asks this
 * factory for a converter for each request body and reply type. The factory takes Gson's
 * TypeAdapter for that type and wraps it in the request or response envelope converter.
 */
package net.synovel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Hands Retrofit the envelope converters: bodies are sent through [JsonRequestConverter] and
 * replies read through [JsonResponseConverter].
 */
class JsonConverterFactory(private val gson: Gson = Gson()) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // This never returns null, so the factory claims every reply type. Retrofit uses the first
        // factory that answers, so it never consults converter factories added after this one.
        return JsonResponseConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        // Request bodies are claimed the same way, whatever their type.
        return JsonRequestConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }
}
