/*
 * Handles the results of network requests for the UI: onNext hands the result to onSuccess,
 * onError turns a RequestException into toasts or a jump to the login screen, and onComplete
 * closes the optional tip dialog.
 */
package com.valdevik.hsjt

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.BaseCallback
import com.valdevik.hsjt.main.activity.LoginActivity
import org.jetbrains.anko.startActivity

abstract class ToastDialogCallback<T>(private val toast: Boolean = true, private val dialog: QMUITipDialog? = null) : BaseCallback<T>() {
    abstract fun onSuccess(result: T)

    override fun onError(e: RequestException) {
        // Code -100 always shows its message and returns at once, so the toast flag and the code 9
        // check are skipped for it.
        if (e.code == -100) {
            ToastUtils.showShort(e.message)
            return;
        }
        // There is no return here, so after opening LoginActivity the exception message is also
        // shown when toast is true.
        if (e.code == 9) {
            ToastUtils.showShort("登录账号异常，请重新登录！")
            ActivityUtils.getTopActivity().startActivity<LoginActivity>()
        }
        if (toast)
            ToastUtils.showShort(e.message)
    }

    override fun onComplete() {
        dialog?.dismiss()
    }

    override fun onNext(result: T) {
        onSuccess(result)
    }
}
