/*
 * Retrofit response converter that reads the body once, checks for a force-update code, then
 * parses the whole text with the Gson adapter.
 */
package net.synovel

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.snail.main.model.CoreServerManager
import com.snail.main.model.VersionChecker
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter

class JsonResponseConverter<T>(
    private var gson: Gson,
    private var adapter: TypeAdapter<T>
) : Converter<ResponseBody,T> {
    @Throws(JSONException::class)
    override fun convert(value: ResponseBody): T {
        try {
            // The body can be consumed only once, yet both the JSONObject check and the adapter
            // need it, so it is read into a string.
            val jsonString = value.bytes().toString(charset = charset("utf-8"))
            val json = JSONObject(jsonString)
            // The "data" field holds a nested JSON string, so it is parsed on its own
            if (!json.isNull("code")) {
                val code = json.getLong("code")
                // Code 20004 passes the parsed VersionChecker to handleForceUpdate, and conversion
                // still continues afterwards.
                if (code == 20004L) { //需要更新
                    val data = json.getString("data")
                    val checker = gson.fromJson(data, VersionChecker::class.java)
                    if (checker is VersionChecker) {
                        CoreServerManager.handleForceUpdate(checker)
                    }
                }
            }
            return adapter.fromJson(jsonString)
        } finally {
            // The body is closed whether parsing succeeds or throws.
            value.close()
        }
    }
}
