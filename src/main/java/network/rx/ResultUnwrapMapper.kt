package network.rx

import com.snail.net.http.entity.BaseHttpResult
import com.snail.net.http.entity.Empty
import io.reactivex.functions.Function

class ResultUnwrapMapper<R>(private val owner: ResultUnwrapTransformer<R>) : Function<BaseHttpResult<R>, R> {

    override fun apply(it: BaseHttpResult<R>): R {
        if (!it.isSuccess()) {
            // 请求未成功时抛出异常
            throw ApiException(it.getErrorCode(), it.msg, owner.base.context)
        } else {
            // Rx forbids null items: a reply without data is handed on as Empty
            val data = it.data
            return if (data == null) {
                Empty() as R
            } else {
                data
            }

        }
    }

}
