/*
 * Lists the user's learning notes page by page from MineApi, and lets the user open a note, delete
 * it or see edits to it. loadData requests page currentPage and fills the shared adapter. The tap,
 * long-press and Bus handlers all read that adapter, by position or by note id. A long press asks
 * for confirmation, then deletes the note on the server before dropping its row. EventNotesBean
 * events on the Bus rewrite the title and body of any matching item.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.bean.EventNotesBean
import com.valdevik.hsjt.bean.LearningNotesBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.LearningNotesAdapter

class NotesActivity : BaseListActivity() {

    private val adapter: LearningNotesAdapter = LearningNotesAdapter()
    /**
     * The Retrofit service is built on first use through the api getter, so no service object
     * exists until a request is made.
     */
    private val apiLazy : Lazy<MineApi> = lazy { RetrofitClient.instance.create(MineApi::class.java) }
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(getString(R.string.learning_notes),true)
        ImageLoader.addDivider(recyclerView, getActivity(),1f)
    }

    /**
     * When isRefresh is true, the old rows are cleared before the new page is added, so a refresh
     * replaces the list while other loads append to it.
     */
    override fun loadData(isRefresh: Boolean) {
        launchNet(this,
            api.learningNotesAsync(page = currentPage),
            object : ToastDialogCallback<List<LearningNotesBean.Data>>(){
                override fun onSuccess(result: List<LearningNotesBean.Data>) {
                    if (isRefresh){
                        adapter.data.clear()
                    }
                    if (currentPage == 1 && result.isEmpty()){
                        findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.empty)
                    }
                    adapter.addData(result)
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
                    loadFinished(result.isNotEmpty())

                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.error)
                }
            },scope)
    }

    override fun setListener() {
        super.setListener()
        adapter.setOnItemLongClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            showDeleteDialog(position)
            // Returning true marks the long press as handled.
            true
        }
        // Only the part of publicDate before the first dot is passed on, so a value like A.B
        // becomes A, and a value with no dot passes unchanged.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            NotesDetailActivity.start(this,this.adapter.data[position].title,this.adapter.data[position].publicDate.split(".")[0],this.adapter.data[position].body)

        }
        // Apply edits made to a note to the matching list item
        Bus.observe<EventNotesBean>().subscribe {
            LogUtils.e("答题卡点击的位置:" + it.title)
            run {
                // Every item whose notesid equals the event's notesId gets the new title and body,
                // so duplicates are all updated, and if nothing matches, nothing changes.
                this.adapter.data.forEachIndexed { index, note ->
                    if (note.notesid == it.notesId) {
                            note.title = it.title
                            note.body = it.body
                    }
                }
            }
            // The items were changed in place, so the whole list is redrawn to show the new text.
            this.adapter.notifyDataSetChanged()
        }.registerInBus(this)
    }

    /**
     * The position is captured when the dialog opens, and deleteNote later uses it to pick both
     * the note id to send and the row to remove.
     */
    private fun showDeleteDialog(position: Int) {
        QMUIDialog.MessageDialogBuilder(getActivity())
            .setTitle("温馨提示")
            .setMessage("确定要删除吗？")
            .addAction("取消", DismissListener)
            .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, index ->
                deleteNote(position)
                dialog.dismiss()
            })
            .create(R.style.QMUI_Dialog)
            .show()
    }

    override fun getAdapter(): LearningNotesAdapter = adapter

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(getActivity())

    override fun hasToolbar(): Boolean = true

    private val api get() = apiLazy.value

    private fun deleteNote(position: Int) {
        launchNet(this,
            api.deleteNotesAsync(notesId = adapter.data[position].notesid),
            object : ToastDialogCallback<String>(dialog = dialog("删除中")){
                // On success, only the local row at position is removed, and the page is not
                // reloaded from the server.
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("删除成功")
                    adapter.remove(position)
                }
            },scope)
    }
}
