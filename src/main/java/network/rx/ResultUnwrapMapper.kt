package network.rx

import com.snail.net.http.entity.BaseHttpResult
import com.snail.net.http.entity.Empty
import io.reactivex.functions.Function

class ResultUnwrapMapper<R>(private val owner: ResultUnwrapTransformer<R>) : Function<BaseHttpResult<R>, R> {

    override fun apply(it: BaseHttpResult<R>): R {
        if (!it.isSuccess) {
            // 请求未成功时抛出异常
            throw ApiException(it.errorCode, it.msg, owner.base.context)
        } else {
            try {
                return if (it.data == null) {
                    Empty() as R
                } else {
                    it.data
                }
            } catch (e: Exception) {
                // 无法创建空数据时返回 null
                return null as R
            }

        }
    }

}
