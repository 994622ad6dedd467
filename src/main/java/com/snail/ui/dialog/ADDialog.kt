/*
 * Shows a full-screen native ad in a dialog that back presses and outside touches cannot close,
 * with a close control that is enabled only after a countdown. The Builder carries the ad, the
 * layout style, the ad setting and a dismiss callback. The constructor reads the skip settings,
 * inflates the matching layout and binds the ad's assets to its views. onStart either starts the
 * countdown or enables closing at once, and when the countdown completes it either dismisses the
 * dialog or swaps in the close icon. The dialog also observes the host activity, pausing the
 * countdown when the activity stops and resuming it from remainingSeconds when the activity starts
 * again.
 */
package com.snail.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.snail.base.BaseActivity
import com.snail.main.AdManager
import com.snail.main.model.AdSource
import com.supervpn.proxy.android.R
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
class ADDialog(context:Context, private val builder:Builder):Dialog(context, R.style.fullDialog),
    LifecycleObserver {
    private var skipAds = false
    private var skipTime = 0L
    private var finished = false
    private var remainingSeconds = 0
    private var countDownDisposable:Disposable? = null
    private var needRestartCountDown = false
    init{
        // A missing setting gives skipAds false and skipTime 0, so the close control works as soon
        // as the dialog starts.
        skipAds = builder.adSetting?.skip_ads ?: false
        skipTime = builder.adSetting?.skiptime?.toLong() ?: 0L
        // Seeds the value that onAtyStart resumes from, before any tick has updated it.
        remainingSeconds = skipTime.toInt()
        // Style 1 selects the a layout and any other value selects b; every view getter below
        // chooses its id by the same test, so the two must agree.
        if(builder.style==1){
            setContentView(R.layout.native_ad_a)
        }else{
            setContentView(R.layout.native_ad_b)
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        (context as BaseActivity).lifecycle.addObserver(this)
        bindNativeAd()
    }

    override fun dismiss() {
        // Stops the countdown so its completion cannot act on a dialog already dismissed; the
        // callback runs before the window is removed.
        countDownDisposable?.dispose()
        builder.onDismiss?.invoke()
        super.dismiss()
    }
    override fun show() = super.show()
    fun getContentView() : UnifiedNativeAdView = findViewById(if(builder.style == 1)R.id.ad_content_a else R.id.ad_content_b)
    fun getIconView() : ImageView = findViewById(if(builder.style == 1)R.id.ad_icon_a else R.id.ad_icon_b)
    fun getTitleView() : TextView = findViewById(if(builder.style == 1)R.id.ad_title_a else R.id.ad_title_b)
    fun getSubtitleView() : TextView = findViewById(if(builder.style == 1)R.id.ad_subtitle_a else R.id.ad_subtitle_b)
    fun getMediaView() : MediaView = findViewById(if(builder.style == 1)R.id.ad_media_a else R.id.ad_media_b)
    fun getActionView() : TextView = findViewById(if(builder.style == 1)R.id.ad_action_a else R.id.ad_action_b)
    fun getCloseView() : ImageView = findViewById(if(builder.style == 1)R.id.ad_close_a else R.id.ad_close_b)
    fun getCountDownView() : TextView = findViewById(if(builder.style == 1)R.id.ad_count_down_a else R.id.ad_count_down_b)

    override fun onStart() {
        super.onStart()
        AdManager.hasADWindow = true
        Logger.d("[AD] start count down!")
        // With a positive skip time the close view gets no listener here; the listener is attached
        // when the countdown completes.
        if(skipTime > 0){
            getCountDownView().text = skipTime.toString()
            countDownDisposable = startCountDown(skipTime)
        }else{
            getCloseView().setOnClickListener { dismiss() }
            getCountDownView().text = ""
            getCountDownView().setBackgroundResource(R.drawable.ad_close_icon)
        }
    }
    override fun onStop() {
        super.onStop()
        AdManager.hasADWindow = false
        // Removes the observer registered in init, so activity start and stop events no longer
        // touch the countdown after the dialog has stopped.
        if(context is BaseActivity) (context as BaseActivity).lifecycle.removeObserver(this)
    }

    // Resumes the countdown that was paused while the host activity was stopped
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAtyStart() {
        Logger.d("hasADWindow -> Start")
        // Example: stopped with 3 seconds left, the restart shows 3, 2, 1, 0 and then completes as
        // usual. The flag is cleared either way, so a later start does not restart again.
        if(needRestartCountDown && remainingSeconds > 0) countDownDisposable = startCountDown(remainingSeconds.toLong())
        needRestartCountDown = false
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAtyStop(){
        Logger.d("hasADWindow -> Stop")
        // At zero the countdown has already completed or never ran, so there is nothing to
        // dispose; onAtyStart checks remainingSeconds again before restarting.
        if(remainingSeconds > 0) {
            Logger.d("hasADWindow -> 倒计时关闭")
            countDownDisposable?.dispose()
        }
        needRestartCountDown = true
    }

    fun startCountDown(seconds:Long):Disposable{
        Logger.d("hasADWindow -> startCountDown")
        // The first tick arrives one second after subscribing, and take(1 + seconds) allows ticks
        // 0 through seconds. For 5 seconds the text reads 5, 4, 3, 2, 1, 0 over six seconds before
        // completion. Ticks are observed on the main thread because they update views.
        return Observable.interval(1,1, TimeUnit.SECONDS)
            .take(1 + seconds)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Long> { time->
                    run{
                        remainingSeconds = (seconds - time.toInt()).toInt()
                        getCountDownView().text = remainingSeconds.toString()
                    }
                },
                ErrorIgnorer(),
                Action {
                    Logger.d("hasADWindow -> Finish")
                    // When ads may be skipped the dialog closes itself on completion; otherwise
                    // the user must tap the close view.
                    if(skipAds){
                        dismiss()
                    }else{
                        getCountDownView().text = ""
                        getCountDownView().setBackgroundResource(R.drawable.ad_close_icon)
                        getCloseView().setOnClickListener(View.OnClickListener {
                            countDownDisposable?.dispose()
                            dismiss()
                        })
                    }
                    finished = false
                }
            )

    }


    /**
     * Passing an error consumer keeps RxJava from treating a countdown error as unhandled; such
     * errors are simply dropped.
     */
    class ErrorIgnorer : Consumer<Throwable>{
        override fun accept(e:Throwable){
        }
    }

    /**
     * Back presses are ignored, matching setCancelable(false).
     */
    override fun onBackPressed() { }
    fun bindNativeAd(){
        val adView = getContentView()
        adView.mediaView = getMediaView()
        adView.mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
        adView.iconView = getIconView()
        adView.headlineView = getTitleView()
        adView.bodyView = getSubtitleView()
        adView.callToActionView = getActionView()
        // The asset views are registered before the ad is attached, and their contents are filled
        // afterwards from the same ad. A null icon leaves the icon view empty.
        adView.nativeAd = builder.ad
        builder.adSetting?.let { AdManager.settingClickEnable(it,adView) }
        (adView.iconView as ImageView).setImageDrawable(builder.ad.icon?.drawable)
        (adView.headlineView as TextView).text = builder.ad.headline
        (adView.bodyView as TextView).text = builder.ad.body
        (adView.callToActionView as TextView).text = builder.ad.callToAction
    }

    class Builder(private val context: Context,val ad: UnifiedNativeAd){
        fun setStyle(adStyle:Int):Builder{
            style = adStyle
            return this
        }
        fun setOnDismiss(onDismiss:()->Unit):Builder{
            this.onDismiss = onDismiss
            return this
        }
        fun setAdSetting(setting:AdSource.ADSetting?):Builder{
            adSetting = setting
            return this
        }
        /**
         * Layout and skip settings are read once during construction, but the view getters re-read
         * style and dismiss re-reads onDismiss, so builder changes made after build() reach only
         * those.
         */
        fun build():ADDialog{
            return ADDialog(context,this)
        }
        var onDismiss:(()->Unit)? = null
        var adSetting:AdSource.ADSetting? = null
        /**
         * Defaults to style 1, the a layout.
         */
        var style = 1
    }
}
