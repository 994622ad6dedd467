package app.main.events

import android.util.Log
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
* Description: LiveDatabus
*/
object LiveDataEventBus {
    /**
     * 存放所有需要观察的LiveData
     */
    private val liveDataMap by lazy(SparseArrayFactory)

    /**
     * Creates and stores a LiveData on first use of a key, so all callers of that key share one
     * instance.
     */
    fun getLiveData(key: Int) = liveDataMap.run {
        var liveData = this[key]
        if (liveData == null) {
            liveData = MutableLiveData<Any>()
            this.put(key, liveData)
        }
        liveData
    }

    /**
     * postValue delivers later on the main thread; setValue delivers at once and must be called
     * on the main thread.
     */
    fun postValue(key: Int, value: Any) {
        getLiveData(key).postValue(value)
    }

    fun <T> observeEvent(owner: LifecycleOwner? = null, observer: Observer<in T>, key: Int, isSticky: Boolean? = false)
        : MutableLiveData<T> {
        val liveData = getLiveData(key)
        if (owner != null) {
            (liveData as MutableLiveData<T>).observe(owner, observer)
        } else {
            // Without an owner the observer stays registered until it is removed. observeForever
            // hands it the current value at once, before syncLastVersion runs: a non-sticky one
            // is wrapped to pass that value over.
            if (isSticky == true) {
                liveData.observeForever(observer as Observer<in Any>)
            } else {
                NewValuesOnly(observer as Observer<Any>).also { liveData.observeForever(it) }.registered = true
            }
        }

        /**
        * 对于非粘性的 LiveData，新注册的观察者会直接收到之前发送的值，这并不是我们想要的的结果，
        * 所以就有了syncLastVersion 来帮助mLastVersion强制赋值。
        */
        if (isSticky != true) {
            // Must run after registering, since it looks up the wrapper created by observe.
            syncLastVersion(liveData, observer as Observer<Any>)
        }
        return liveData as MutableLiveData<T>
    }

    fun setValue(key: Int, value: Any) {
        getLiveData(key).setValue(value)
    }

    /**
     * Passes on what is set after [registered]. Equal for one observer, so that LiveData keeps
     * registering an observer once, as it does the observer itself.
     */
    private data class NewValuesOnly(val observer: Observer<Any>) : Observer<Any> {
        var registered = false

        override fun onChanged(value: Any) {
            if (registered) observer.onChanged(value)
        }
    }

    /**
     * Depends on LiveData's private fields mVersion, mObservers and mLastVersion. Any reflection
     * failure is only logged, and the observer then still receives the last value.
     */
    private fun syncLastVersion(liveData: MutableLiveData<Any>, observer: Observer<Any>) {
        try {
            val livedataClass = MutableLiveData::class.java
            val superClass = livedataClass.superclass
            val versionField = superClass?.getDeclaredField("mVersion")
            versionField?.isAccessible = true
            //当前版本
            val currentVersion = versionField?.get(liveData) ?: -1

            val observersField = superClass?.getDeclaredField("mObservers")
            if (observersField != null) {
                observersField.isAccessible = true
                // mObservers
                val mObservers = observersField.get(liveData)
                val observerMap = mObservers as? SafeIterableMap<*, *>
                val getMethod = SafeIterableMap::class.java.getDeclaredMethod("get", Any::class.java)
                getMethod.isAccessible = true
                // Finds this observer's map entry; if none is found, the sync is skipped.
                val observerEntry = getMethod.invoke(observerMap, observer) as? Map.Entry<*, *>

                if (observerEntry != null) {
                    val observerWrapper = observerEntry.value
                    observerWrapper?.let { wrapper ->
                        val wrapperSuperclass = wrapper::class.java.superclass
                        wrapperSuperclass?.let {
                            val mLastVersion = it.getDeclaredField("mLastVersion")
                            mLastVersion?.isAccessible = true
                            // Setting the last version to the current one makes the existing value
                            // count as already seen.
                            mLastVersion?.set(wrapper, currentVersion)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            Log.e("LiveDataEventBus", e.toString())
        }
    }
}
