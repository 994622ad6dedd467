package app.debug

/**
 * Short toasts from any thread; LogUtil does the showing.
 */
object ToastUtil {
    fun showShort(text: String) {
        LogUtil.showShort(text)
    }
}
