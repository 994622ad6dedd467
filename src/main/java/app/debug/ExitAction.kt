/*
 * Ends the process with exit status 0 and ignores the dialog.
 */
package app.debug

import app.ui.dialog.NormalDialog
import kotlin.system.exitProcess

object ExitAction : (NormalDialog) -> Unit {
    override fun invoke(dialog: NormalDialog) {
        exitProcess(0)
    }
}
