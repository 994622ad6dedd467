/*
 * Function object that creates a new, empty SparseArray of LiveData on each call, used as a lazy
 * initializer.
 */
package app.main.events

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData

object SparseArrayFactory : () -> SparseArray<MutableLiveData<Any>> {
    override fun invoke(): SparseArray<MutableLiveData<Any>> = SparseArray()
}
