/*
 * Stateless dialog button listener: clicking the action only dismisses the dialog it belongs to.
 */
package com.valdevik.hsjt.main.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissDialogAction : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
      dialog.dismiss()
    }
}
