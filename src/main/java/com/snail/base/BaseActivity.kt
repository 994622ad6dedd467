/*
 * Abstract activity base that fixes the order of creation and teardown steps for its subclasses.
 * In onCreate, createPresenter, setupWindow and beforeCreate run before super.onCreate, so a
 * subclass can set createAborted in beforeCreate and make onCreate return before anything else
 * happens. After super.onCreate the activity registers itself with Core, then calls initViews,
 * initEventBus and, only when a saved bundle exists, restoreState. onDestroy closes the progress
 * dialog, clears the main-thread handler queue and calls onReleased last.
 */
package com.snail.base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.debug.DialogFactory
import app.main.events.LiveDataEventBus
import app.loader.ToggleBuilder
import com.github.shadowsocks.Core

abstract class BaseActivity() : FragmentActivity() {

    /**
     * Built by DialogFactory on first read, so any read creates the dialog if it does not exist
     * yet, including the read in onDestroy.
     */
    var progressDialog : Dialog? = null
        get() {
            if (null == field) {
                field = DialogFactory.createProgressDialog(this, false)
            }
            return field
        }
    /**
     * Checked only once in onCreate, right after beforeCreate, so setting it later has no effect
     * on creation.
     */
    var createAborted = false

    /**
     * Bound to the main looper on first use; onDestroy passes a null token to
     * removeCallbacksAndMessages, which drops every pending callback and message.
     */
    private var mHandler: Handler? = null
        get() {
            if (null == field) {
                field = Handler(Looper.getMainLooper())
            }
            return field
        }

    protected abstract fun initViews(savedInstanceState: Bundle?)
    protected abstract fun onReleased()

    protected abstract fun createPresenter(): ToggleBuilder

    open fun initEventBus(eventBus: LiveDataEventBus) {

    }

    protected fun setupWindow() {}

    protected open fun beforeCreate(savedInstanceState: Bundle?) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        createPresenter()
        setupWindow()
        beforeCreate(savedInstanceState)
        if (createAborted) return
        super.onCreate(savedInstanceState)

        Core.setCurrentTopAty(this)

        initViews(savedInstanceState)
        initEventBus(LiveDataEventBus)

        // A non-null bundle means the activity is being recreated from saved state, so
        // restoreState runs only then.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }
    }

    protected fun restoreState(savedInstanceState: Bundle) {

    }

    protected open fun onRestarted() {}

    protected open fun onStarted() {}

    override fun onRestart() {
        super.onRestart()
        onRestarted()
    }

    override fun onStart() {
        super.onStart()
        onStarted()
    }



    protected fun launchActivity(clazz: Class<*>, bundle: Bundle?= null) {
        val intent = Intent(this, clazz)
        if (null != bundle) {
            intent.putExtras(bundle)
        }
        startActivity(intent, null)
    }


    /**
     * ViewModelProvider returns the instance already stored for this activity and class, and
     * attachActivity runs on every call, so the view model is always attached to the current
     * activity object.
     */
    fun <T : BaseViewModel> getViewModel(viewModelClazz: Class<T>):T {
        return ViewModelProvider(this).get(viewModelClazz).apply {
            this.attachActivity(this@BaseActivity)
        }
    }

    override fun onDestroy() {
        progressDialog?.let {
            when (it.isShowing) {
                true -> it.dismiss()
                false -> Unit
            }
        }

        mHandler?.run {
            removeCallbacksAndMessages(null)
        }
        super.onDestroy()
        // onReleased runs after super.onDestroy, so subclasses see a fully destroyed activity
        // there.
        onReleased()
    }
}
