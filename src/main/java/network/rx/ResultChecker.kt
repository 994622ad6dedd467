package network.rx

import com.snail.net.http.entity.BaseHttpResult
import io.reactivex.functions.Function

class ResultChecker<R>(private val owner: ResultCheckTransformer<R>) : Function<BaseHttpResult<R>, BaseHttpResult<R>> {

    private fun check(it: BaseHttpResult<R>): BaseHttpResult<R> {
        if (!it.isSuccess()) {
            // 请求未成功时抛出异常
            throw ApiException(it.getErrorCode(), it.msg, owner.base.context)
        } else {
            return it
        }
    }

    override fun apply(t: BaseHttpResult<R>): BaseHttpResult<R> = check(t)


}
