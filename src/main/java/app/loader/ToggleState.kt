/*
 * Holds nullable on/off flags (defaults true/false) and copies both into a ToggleBuilder.
 */
package app.loader

open class ToggleState(var on: Boolean? = true, var off: Boolean? = false) {
    fun toBuilder() = ToggleBuilder().apply {
        setOff(off)
        setOn(on)
    }
}
