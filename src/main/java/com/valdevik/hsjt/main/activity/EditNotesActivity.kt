/*
 * Lets the user add a new learning note or change an existing one, chosen by the integer type
 * given to the start launcher. Launcher packs type, note id, title and body into the Intent, and
 * lazy properties read them back on first use. initView sets the labels and, when editing, fills
 * the fields. The confirm button checks both fields before calling addNotes or updateNotes, each
 * sent through launchNet with a loading dialog. On success the screen closes, and an edit also
 * posts an EventNotesBean on the bus with the new title and body.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.bean.EventNotesBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.checkInput
import com.valdevik.hsjt.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_edit_notes.*

/**
 * <pre>
 *     desc   : 添加编辑备注
 * </pre>
 */
class EditNotesActivity : BaseActivity() {


    companion object Launcher {
        /**
         * A type of 1 means adding; any other value opens edit mode, where notesId, title and body
         * describe the existing note. The extra keys must match the ones the lazy properties below
         * read.
         */
        fun start(context: Context, type: Int, notesId: String, title: String?, body: String?) {
            val intent = Intent(context, EditNotesActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("notesId", notesId)
            intent.putExtra("title", title)
            intent.putExtra("body", body)
            context.startActivity(intent)
        }
    }

    private val api: MineApi by lazy {
        RetrofitClient.getInstance().create(MineApi::class.java)
    }

    private val type by lazy {
        // Defaults to 1, so an Intent without a type extra opens in add mode.
        intent.getIntExtra("type", 1)
    }
    private val notesId by lazy {
        intent.getStringExtra("notesId")
    }
    private val title by lazy {
        // A missing title or body falls back to an empty string, so setText in edit mode never
        // receives null.
        intent.getStringExtra("title") ?: ""
    }
    private val body by lazy {
        intent.getStringExtra("body") ?: ""
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, root)
        if (type == 1) {
            tv_title.text = getString(R.string.add_learning_notes)
            btConfirm.text = getString(R.string.add_learning_notes)
        } else {
            tv_title.text = getString(R.string.change_learning_notes)
            btConfirm.text = getString(R.string.change_learning_notes)
            etTitle.setText(title)
            etContent.setText(body)
        }
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
        btConfirm.setOnClickListener {
            // The title is checked before the content, and a null result from checkInput ends the
            // click. So only the first failing check takes effect and no request is sent.
            if (etTitle.text.toString().checkInput("请输入标题") == null) {
                return@setOnClickListener
            }
            if (etContent.text.toString().checkInput("请输入内容") == null) {
                return@setOnClickListener
            }
            if (type == 1) {
                addNotes()
            } else {
                updateNotes()
            }
        }
    }

    private fun addNotes() {
        launchNet(
            api.addNotesAsync(
                title = etTitle.text.toString(),
                body = etContent.text.toString()
            ),
            callback = object : ToastDialogCallback<String>(dialog = dialog(getString(R.string.dialog_loading))) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("添加成功")
                    finish()
                }
            }
        )
    }

    private fun updateNotes() {
        launchNet(
            api.updeteNotesAsync(
                notesId = notesId,
                title = etTitle.text.toString(),
                body = etContent.text.toString()
            ),
            callback = object : ToastDialogCallback<String>(dialog = dialog(getString(R.string.dialog_reset_loading))) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort(getString(R.string.change_success))
                    // The event is built from the current field text, which is the text just sent,
                    // so listeners get the saved values keyed by notesId.
                    Bus.send(EventNotesBean(notesId, etTitle.text.toString(), etContent.text.toString()))
                    finish()
                }
            }
        )
    }

    override fun getContentView(): Int? = R.layout.activity_edit_notes

}
