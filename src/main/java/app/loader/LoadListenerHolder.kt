/*
 * Base class that holds one optional, mutable LoadListener for subclasses.
 */
package app.loader

abstract class LoadListenerHolder {

    var loadListener: LoadListener? = null
}
