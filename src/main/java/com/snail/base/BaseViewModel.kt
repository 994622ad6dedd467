/*
 * View model that follows its activity's lifecycle and can report loading state to a view.
 * attachActivity keeps the activity and calls bindLifecycle, which registers the view model as a
 * lifecycle observer and then calls the onLifecycleBound hook. ON_CREATE reaches onTargetLaunch,
 * ON_STOP reaches onStop and ON_DESTROY reaches release, which unregisters the observer and calls
 * onReleased. The dispatch methods forward to the LoadingCallback and do nothing while none is
 * set.
 */
package com.snail.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel(), LifecycleObserver {
    /**
     * lateinit, so bindLifecycle must run before release reads it.
     */
    protected lateinit var lifecycle: Lifecycle
    var loadingCallback: LoadingCallback? = null

    protected var baseActivity: BaseActivity? = null

    fun attachActivity(baseActivity: BaseActivity) {
        this.baseActivity = baseActivity
        bindLifecycle(baseActivity)
    }

    open fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycle = lifecycleOwner.lifecycle
        // The lifecycle replays events the owner has already passed, so an observer added after
        // creation still gets onTargetLaunch.
        lifecycle.addObserver(this@BaseViewModel)
        onLifecycleBound(lifecycle, lifecycleOwner)
    }

    protected open fun onLifecycleBound(lifecycle: Lifecycle, lifecycleOwner: LifecycleOwner) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onTargetLaunch() {}

    protected open fun onReleased() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun release() {
        lifecycle.removeObserver(this)
        onReleased()
    }

    interface LoadingCallback {
        fun showLoading()
        fun hideLoading()
    }

    protected fun dispatchShowLoading() {
        loadingCallback?.showLoading()
    }

    protected fun dispatchHideLoading() {
        loadingCallback?.hideLoading()
    }
}
