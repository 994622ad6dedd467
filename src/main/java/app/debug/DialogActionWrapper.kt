/*
 * Runs the wrapped action first and then dismisses the dialog, so the action runs before
 * dismissal.
 */
package app.debug

import app.ui.dialog.NormalDialog

/**
 *   for wrapping on button click
 */
class DialogActionWrapper(private val action: ((NormalDialog) -> Unit)) : (NormalDialog) -> Unit {
    override fun invoke(dialog: NormalDialog) {
        action(dialog)
        dialog.dismiss()
    }
}
