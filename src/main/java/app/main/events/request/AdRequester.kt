/*
 * Declares the Retrofit endpoints for the group list, the ad configs and the heartbeat. Each
 * companion call builds the Observable from getApi() and hands it with the caller's callback to
 * getEngine().subscribeUnwrappedOnMain.
 */
package app.main.events.request

import com.snail.main.model.ADConfigs
import com.snail.main.model.Group
import com.snail.main.model.HeartBeatReq
import com.snail.net.http.callback.RxCallBack
import com.snail.net.http.entity.BaseHttpResult
import com.snail.net.http.entity.Empty
import io.reactivex.Observable
import network.api.BaseApi
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The server API for the group list, the ad configs and the connection heartbeat. Callers use
 * the companion: `AdRequester.requestAdConfigs(callBack)`, `AdRequester.requester.request(callBack)`.
 */
interface AdRequester {

    @GET("api/v1/groups/")
    fun groups(): Observable<BaseHttpResult<MutableList<Group>>>

    @GET("api/v1/ads/")
    fun adConfigs(): Observable<BaseHttpResult<ADConfigs>>

    @POST("api/v1/heartbeat/")
    fun heartBeat(@Body req: HeartBeatReq): Observable<BaseHttpResult<Empty>>

    /**
     * The companion itself is the BaseApi, so getApi() and getEngine() are reached as AdRequester
     * members.
     */
    companion object : BaseApi<AdRequester>(AdRequester::class.java) {

        /**
         * The group list request.
         */
        val requester = GroupRequester

        fun requestAdConfigs(callBack: RxCallBack<ADConfigs>) {
            getEngine().subscribeUnwrappedOnMain(getApi().adConfigs(), callBack)
        }

        fun sendHeartBeat(device: String, callBack: RxCallBack<Empty>) {
            // The device string is wrapped in a HeartBeatReq and sent as the POST body.
            getEngine().subscribeUnwrappedOnMain(getApi().heartBeat(HeartBeatReq(device)), callBack)
        }
    }

    object GroupRequester {
        fun request(callBack: RxCallBack<MutableList<Group>>) {
            // Same subscribe path as the companion's calls, reached through AdRequester's
            // companion.
            AdRequester.getEngine().subscribeUnwrappedOnMain(AdRequester.getApi().groups(), callBack)
        }
    }
}
