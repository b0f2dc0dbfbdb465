/*
 * Closes whichever QMUI dialog its action is attached to, and does nothing else.
 */
package com.valdevik.hsjt.main.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissListener : QMUIDialogAction.ActionListener{
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
