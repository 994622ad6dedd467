/*
 * Maps each BaseHttpResult to its data via ResultUnwrapMapper, which throws ApiException when the
 * result fails.
 */
package network.rx

import com.snail.net.http.entity.BaseHttpResult
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ResultUnwrapTransformer<R>(val base: NetworkClient<*>) : ObservableTransformer<BaseHttpResult<R>, R> {

    override fun apply(upstream: Observable<BaseHttpResult<R>>): ObservableSource<R> {
        return upstream.map(ResultUnwrapMapper<R>(this))
    }

}
