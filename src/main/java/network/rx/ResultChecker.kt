/*
 * Map function that passes successful results through unchanged and throws ApiException otherwise;
 * Rx delivers the throw as onError, using the client context reached through the owning
 * transformer.
 */
package network.rx

import com.snail.net.http.entity.BaseHttpResult
import io.reactivex.functions.Function

class ResultChecker<R>(private val owner: ResultCheckTransformer<R>) : Function<BaseHttpResult<R>, BaseHttpResult<R>> {

    private fun check(result: BaseHttpResult<R>): BaseHttpResult<R> {
        if (!result.isSuccess()) {
            // 请求未成功时抛出异常
            throw ApiException(result.getErrorCode(), result.msg, owner.base.context)
        } else {
            return result
        }
    }

    override fun apply(result: BaseHttpResult<R>): BaseHttpResult<R> = check(result)


}
