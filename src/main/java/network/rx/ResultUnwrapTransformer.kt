package network.rx

import com.snail.net.http.entity.BaseHttpResult
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ResultUnwrapTransformer<R>(val base: NetworkClient<*>) : ObservableTransformer<BaseHttpResult<R>, R> {

    override fun apply(it: Observable<BaseHttpResult<R>>): ObservableSource<R> {
        return it.map(ResultUnwrapMapper<R>(this))
    }

}
