/*
 * Builder that accepts nullable on and off flags through two setters.
 */
package app.loader

class ToggleBuilder {

    fun setOn(on: Boolean?) {}

    fun setOff(off: Boolean?) {}
}
