/*
 * Shows the user's collected questions as a paged list and lets each row open the question's
 * detail or remove it from the collection. loadData pulls the page in currentPage from MineApi and
 * fills the adapter, replacing rows on refresh and appending otherwise. Row child clicks are
 * routed by view id: one opens QuestionDetailActivity with the row's exam_id and question_code.
 * The other sends a delete request through cancelCollection, which changes the adapter data only
 * after the server reports success.
 */
package com.valdevik.hsjt.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.bean.CollectionQuestionBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.activity.QuestionDetailActivity
import com.valdevik.hsjt.main.adapter.CollectionQuestionAdapter

class CollectionQuestionsFragment : BaseListFragment() {

    private val api: MineApi by lazy {
        RetrofitClient.getInstance().create(MineApi::class.java)
    }

    override var openLoading: Boolean = false

    override val mAdapter = CollectionQuestionAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // 绘制列表之间的分割线
        ImageLoader.addDivider(recyclerView, mContext, 1F)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            caller = this@CollectionQuestionsFragment,
            block = api.showQCollectAsync(
                page = currentPage
            ),
            callback = object : ToastDialogCallback<List<CollectionQuestionBean.Data>>() {
                override fun onSuccess(result: List<CollectionQuestionBean.Data>) {
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    mStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                    loadFinished(true)
                }

                // Errors leave the adapter data unchanged; the status view is still set to success
                // and loadFinished receives false.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                    mStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                }
            },
            scope = scope
        )
    }

    override fun setListener() {
        // position indexes mAdapter.data directly, so it must match the adapter's current list at
        // the moment of the click.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Both branches read the row's fields at click time; the detail screen gets
                // exam_id and question_code, and any other child view falls through to an empty
                // branch.
                R.id.rl_show_answer -> {
                    QuestionDetailActivity.start(
                        context = mContext,
                        examId =
                        mAdapter.data[position].exam_id,
                        id =
                        mAdapter.data[position].question_code
                    )
                }
                R.id.rl_del -> {
                    // The question code is captured at click time and used again when the delete
                    // request returns.
                    cancelCollection(
                        position,
                        mAdapter.data[position].question_code
                    )
                }
                else -> {
                }
            }
        }

    }

    override fun layoutManager() = LinearLayoutManager(context)

    /**
     * Sends the delete through launchNet with a dialog attached to the callback. Only onSuccess is
     * overridden, so a failed delete leaves the list untouched and falls to the base callback's
     * error handling.
     */
    private fun cancelCollection(
        position: Int,
        code: String
    ) {
        launchNet(
            caller = this@CollectionQuestionsFragment,
            block = api.deleteQCollectAsync(
                questionCode = code
            ),
            callback = object : ToastDialogCallback<String>(dialog = dialog("取消中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("取消成功")
                    // Removes the row of the question deleted, wherever it is now, so a list that
                    // changed before the response arrives loses no other row. notifyDataSetChanged
                    // then redraws the whole list.
                    mAdapter.data.removeAll { it.question_code == code }
                    // removeAll may drop zero, one or several rows at indices that are not
                    // tracked, so there is no single position to notify and a full refresh is used
                    // instead.
                    mAdapter.notifyDataSetChanged()
                }
            },
            scope = scope
        )

    }

}
