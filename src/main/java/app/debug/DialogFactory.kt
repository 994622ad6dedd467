/*
 * Builds the app's dialogs in one place. Most methods just call a constructor. The confirm and
 * policy dialogs are set up on a DialogBuilder, and build(context) is called last. The confirm
 * dialog's submit runs the caller's action and then dismisses the dialog. The policy dialog's
 * submit ends the process.
 */
package app.debug

import android.app.ProgressDialog
import android.content.Context
import app.ui.dialog.DialogBuilder
import app.ui.dialog.NormalDialog
import app.ui.dialog.RateDialog
import com.snail.ui.dialog.CheckUpdateDialog
import com.supervpn.proxy.android.R

object DialogFactory {

    fun createCheckUpdateDialog(
        context: Context,
        newVersion: String,
        downloadUrl: String?,
        forceUpdate: Boolean,
        updateContent: String?
    ): CheckUpdateDialog {
        return CheckUpdateDialog(context, newVersion, downloadUrl, forceUpdate, updateContent)
    }

    fun createConfirmDialog(
        context: Context,
        title: String,
        content: String,
        actionText: String,
        contentHeight: Int,
        action: (NormalDialog) -> Unit
    ): NormalDialog {
        return DialogBuilder().run {
            setTitle(title)
            setContent(content)
            setContentHeight(contentHeight)
            setSubmitText(actionText)
            // Because of the wrapper, callers' actions need not dismiss the dialog themselves.
            setOnSubmit(DialogActionWrapper(action))
            build(context)
        }
    }


    fun createPolicyDialog(context: Context): NormalDialog {
        return DialogBuilder().run {
            setContent(context.getString(R.string.policy_content))
            setSubmitText(context.getText(R.string.public_ok))
            // The close button is set invisible and outside-touch cancelling is off, so the submit
            // button is the dialog's own way out.
            setCloseButtonVisible(false)
            setCancelableOnTouchOutside(false)
            // ExitAction ends the process with status 0, so confirming this dialog stops the app.
            setOnSubmit(ExitAction)
            build(context)
        }
    }

    fun createProgressDialog(context: Context, cancelable: Boolean): ProgressDialog {
        return ProgressDialog(context).apply {
            // Dialog.setCancelable decides whether the back key can cancel the progress dialog.
            setCancelable(cancelable)
        }
    }


    fun createNagDialog(context: Context, onOkClick: (RateDialog) -> Unit, onNagClick: (RateDialog) -> Unit): RateDialog {
        return RateDialog(context, onOkClick, onNagClick)
    }
}
