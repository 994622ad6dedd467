package network.rx

import com.snail.net.http.entity.BaseHttpResult
import com.snail.net.http.entity.Empty
import io.reactivex.functions.Function

class ResultUnwrapMapper<R>(private val owner: ResultUnwrapTransformer<R>) : Function<BaseHttpResult<R>, R> {

    override fun apply(result: BaseHttpResult<R>): R {
        if (!result.isSuccess()) {
            // 请求未成功时抛出异常
            throw ApiException(result.getErrorCode(), result.msg, owner.base.context)
        } else {
            // Rx forbids null items: a reply without data is handed on as Empty
            val data = result.data
            return if (data == null) {
                Empty() as R
            } else {
                data
            }

        }
    }

}
