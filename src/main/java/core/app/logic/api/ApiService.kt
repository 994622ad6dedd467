/*
 * Declares the Retrofit endpoints of the server API and wraps each one in a companion helper. Each
 * helper builds the request Observable from getApi() and passes it, with the caller's RxCallBack,
 * to getEngine().subscribeUnwrappedOnMain, so callers never handle the Observable themselves.
 */
package core.app.logic.api

import com.snail.main.model.ConnReq
import com.snail.main.model.IPChecker
import com.snail.main.model.NoticeItem
import com.snail.main.model.Ops
import com.snail.main.model.SmartConn
import com.snail.main.model.UsrConn
import com.snail.main.model.VersionChecker
import com.snail.net.http.callback.RxCallBack
import com.snail.net.http.entity.BaseHttpResult
import io.reactivex.Observable
import network.api.BaseApi
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The server API: connection details of one server or of the best ones, version, notices, domains
 * and the country of a server. Callers use the companion: `ApiService.requestOps(callBack)`.
 */
interface ApiService {

    /**
     * account and free travel as query parameters beside the JSON body. Retrofit leaves out a
     * query parameter whose value is null, so a null account sends no account parameter.
     */
    @POST("api/v1/servers/connect/")
    fun connServer(
        @Body req: ConnReq,
        @Query("account") account: String?,
        @Query("free") free: Int
    ): Observable<BaseHttpResult<UsrConn>>

    /**
     * Returns a list of connection details instead of a single one, and takes no free flag.
     */
    @POST("api/v1/servers/smart/")
    fun smartServers(
        @Body req: SmartConn,
        @Query("account") account: String?
    ): Observable<BaseHttpResult<List<UsrConn>>>

    @GET("api/v1/version/")
    fun version(): Observable<BaseHttpResult<VersionChecker>>

    @GET("api/v1/notices/")
    fun notices(): Observable<BaseHttpResult<List<NoticeItem>>>

    @GET("api/v1/ops/")
    fun ops(): Observable<BaseHttpResult<Ops>>

    /**
     * A null serverName leaves the server parameter out of the request.
     */
    @GET("api/v1/country/")
    fun country(@Query("server") serverName: String?): Observable<BaseHttpResult<IPChecker>>

    companion object : BaseApi<ApiService>(ApiService::class.java) {

        fun requestServer(
            nodeId: String,
            mode: String,
            account: String? = null,
            isFreeUsr: Boolean,
            callBack: RxCallBack<UsrConn>
        ) {
            // isFreeUsr is sent as free=1 when true and free=0 otherwise, and nodeId and mode go
            // into the body as a ConnReq.
            getEngine().subscribeUnwrappedOnMain(
                getApi().connServer(ConnReq(nodeId, mode), account, if (isFreeUsr) 1 else 0),
                callBack
            )
        }

        // account defaults to null, which leaves the account parameter out of the smart request.
        fun requestSmartServers(mode: String, account: String? = null, callBack: RxCallBack<List<UsrConn>>) {
            getEngine().subscribeUnwrappedOnMain(getApi().smartServers(SmartConn(mode), account), callBack)
        }

        fun checkVersion(callBack: RxCallBack<VersionChecker>) {
            getEngine().subscribeUnwrappedOnMain(getApi().version(), callBack)
        }

        fun loadNotices(callBack: RxCallBack<List<NoticeItem>>) {
            getEngine().subscribeUnwrappedOnMain(getApi().notices(), callBack)
        }

        fun requestOps(callBack: RxCallBack<Ops>) {
            getEngine().subscribeUnwrappedOnMain(getApi().ops(), callBack)
        }

        fun getServerCountry(serverName: String?, callBack: RxCallBack<IPChecker>) {
            getEngine().subscribeUnwrappedOnMain(getApi().country(serverName), callBack)
        }
    }
}
