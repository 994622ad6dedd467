/*
 * Collects a title, content, submit text, submit callback, close-button and outside-touch flags
 * and a content height, then hands itself to NormalDialog, which reads these values while binding
 * its views. Each setter returns the builder so calls can be chained before build.
 */
package app.ui.dialog

import android.content.Context

open class DialogBuilder {
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    /**
     * Both flags default to true, so the close icon shows and outside touches cancel unless turned
     * off.
     */
    private var closeButtonVisible = true
    private var cancelableOnTouchOutside = true
    private var submitText: CharSequence? = null
    private var onSubmit: ((NormalDialog) -> Unit)? = null
    /**
     * Zero keeps the layout's own height for the content area; any other value is written to the
     * scroll wrapper's layout height.
     */
    private var contentHeight: Int = 0

    /**
     * Values changed after build only take effect if bindViews runs again, since NormalDialog
     * binds views in its constructor.
     */
    fun build(context: Context): NormalDialog {
        return NormalDialog(context, this)
    }

    fun getTitle(): CharSequence? {
        return title
    }
    fun setTitle(title: CharSequence): DialogBuilder {
        this.title = title
        return this
    }
    fun getContent(): CharSequence? {
        return content
    }
    fun setContent(content: CharSequence): DialogBuilder {
        this.content = content
        return this
    }
    fun setCloseButtonVisible(visible: Boolean): DialogBuilder {
        this.closeButtonVisible = visible
        return this
    }
    fun getCloseButtonVisible(): Boolean {
        return closeButtonVisible
    }
    fun getCancelableOnTouchOutside(): Boolean {
        return cancelableOnTouchOutside
    }
    fun setCancelableOnTouchOutside(cancelableOnTouchOutside: Boolean): DialogBuilder {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside
        return this
    }
    fun getSubmitText(): CharSequence? {
        return submitText
    }
    fun setSubmitText(submitText: CharSequence): DialogBuilder {
        this.submitText = submitText
        return this
    }
    fun getOnSubmit(): ((NormalDialog) -> Unit)? {
        return onSubmit
    }
    fun setOnSubmit(onSubmit: ((NormalDialog) -> Unit)?): DialogBuilder {
        this.onSubmit = onSubmit
        return this
    }

    fun getContentHeight(): Int {
        return contentHeight
    }
    fun setContentHeight(contentHeight: Int): DialogBuilder {
        this.contentHeight = contentHeight
        return this
    }
}
