/*
 * Callback contract with start, success and failure hooks for a load.
 */
package app.loader

interface LoadListener {

    fun onLoadStart()

    fun onLoadSuccess()

    fun onLoadFailed()
}
