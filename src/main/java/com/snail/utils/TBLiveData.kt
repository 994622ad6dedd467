/*
 * Extends MutableLiveData so that a newly registered observer can be marked as already up to date
 * with the value the LiveData holds. Both observe overloads register through the base class and
 * then, unless skipVersionSync is true, call syncChangedVersion. That method uses reflection on
 * LiveData's private mVersion and mObservers fields to copy the data version into the new
 * observer's wrapper. LiveData only notifies a wrapper whose last version is below mVersion.
 */
package com.snail.utils

import android.util.Log
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.lang.reflect.Field

class TBLiveData<T>: MutableLiveData<T> {

    constructor():super()
    constructor(value: T):super(value)

    /**
     * @param skipVersionSync 是否跳过当前注册observer的version的同步机制
     * [syncChangedVersion]
     */
    fun observe(owner: LifecycleOwner, observer: Observer<in T>, skipVersionSync: Boolean = false) {
        observe(owner, observer)
        if (!skipVersionSync){
            syncChangedVersion(this as MutableLiveData<Any?>, observer)
        }
    }

    fun observeForever(observer: Observer<in T>, skipVersionSync: Boolean = false) {
        observeForever(observer)
        if (!skipVersionSync){
            syncChangedVersion(this as MutableLiveData<Any?>, observer)
        }
    }

    /**
     * Looks up the wrapper registered for observer and sets its mLastVersion to the LiveData's
     * mVersion. For example, after three setValue calls on an empty instance mVersion is 2, so the
     * wrapper gets 2, and a fourth value (version 3) is delivered because 3 > 2. Any reflection
     * failure is logged and swallowed, and the registration stays as it was.
     */
    private fun syncChangedVersion(liveData: MutableLiveData<Any?>, observer: Observer<*>?) {
        try {
            //获取 LiveData 对象中维护的 mVersion 值，
            // 该值可以理解为 LiveData 中数据的版本，每次设置新值是，LiveData 内部会将该值自增
            var field: Field? = MutableLiveData::class.java.superclass?.getDeclaredField("mVersion")
            field?.isAccessible =  true
            var version: Any? = field?.get(liveData)
            if (field == null || version == null) {
                // Falls back to -1 when the field or its value cannot be read.
                version = -1
            }
            //获取 LiveData 对象中维护的 mObservers 集合
            // 该集合中存放了所有注册过的观察者，每个被观察者（observer) 与 mLastVersion 数据绑定，
            // 二者构成一个 ObserverWrapper 对象
            field = MutableLiveData::class.java.superclass?.getDeclaredField("mObservers") ?: return
            field?.isAccessible = true
            val mObservers = field?.get(liveData) as? SafeIterableMap<*, *>
            //反射获取该集合的 get 方法，按 observer 查找对应的条目
            val getMethod = SafeIterableMap::class.java.getDeclaredMethod("get", Any::class.java)
            getMethod.isAccessible = true
            val invokeEntry = getMethod.invoke(mObservers, observer)
            //获取当前注册观察者的上一次版本
            var observerWrapperEntry: Map.Entry<*, *>? = null
            if (invokeEntry != null && invokeEntry is Map.Entry<*, *>) {
                observerWrapperEntry = invokeEntry
            }
            var observerWrapper: Any? = null
            if (observerWrapperEntry != null) {
                observerWrapper = observerWrapperEntry.value
            }
            if (observerWrapper != null) {
                // The stored wrapper is a subclass of ObserverWrapper, so mLastVersion is looked
                // up on its superclass.
                field = observerWrapper::class.java.superclass?.getDeclaredField("mLastVersion")
                field?.isAccessible = true
                //将当前注册观察者的 mLastVersion 同步为 LiveData 的 version
                field?.set(observerWrapper, version)
            }
        } catch (e: Exception) {
            Log.e("LiveDataEventBus", e.toString())
        }
    }

}
