/*
 * Zero-argument callback with no effect, usable wherever a Function0 is required.
 */
package app.main.events

/**
 * Empty action.
 */
internal object NoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
