/*
 * Keeps the stream type but maps each result through ResultChecker, so a failed result ends the
 * stream with ApiException.
 */
package network.rx

import com.snail.net.http.entity.BaseHttpResult
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ResultCheckTransformer<R>(val base: NetworkClient<*>) : ObservableTransformer<BaseHttpResult<R>, BaseHttpResult<R>> {

    override fun apply(upstream: Observable<BaseHttpResult<R>>): ObservableSource<BaseHttpResult<R>> {
        return upstream.map(ResultChecker(this))
    }

}
