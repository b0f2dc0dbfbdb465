/*
 * Search entry screen. It keeps a history of up to ten terms, saved as JSON through UserSession
 * and shown as tags in a flow layout. A search can be started by the button, by the keyboard's
 * search action or by tapping a tag. performSearch checks the text, records it, then opens
 * SearchResultActivity with the type and typeCode extras. One history list is shared by the tag
 * adapter, recordHistory and clearHistory, so each change to it is followed by notifyDataChanged.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TabHost
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.access
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // 类型：courseSearch 课程搜索 examSearch 试题搜索
    private val type by lazy { intent.getStringExtra("type") ?: "courseSearch" }
    // May be null when the extra is absent. performSearch passes "" in that case.
    private val typeCode by lazy { intent.getStringExtra("typeCode") }

    // If parsing yields null, as Gson does for an empty string after clearHistory, a new empty
    // list is used instead.
    private val history by lazy {
        Gson().fromJson(UserSession.getSearchHistory(), ArrayList::class.java) as ArrayList<String>? ?: ArrayList()
    }

    override fun getContentView(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, layout_search)
        if (history.isEmpty()) {
            layout_history.gone()
        }
        val mInflater = LayoutInflater.from(activity)

        // The adapter holds the history list itself, so later in-place edits show up once
        // notifyDataChanged is called.
        mFlowLayout.adapter = object : TagAdapter<String>(history) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?) =
                (mInflater.inflate(
                    R.layout.item_history,
                    mFlowLayout, false
                ) as TextView).apply {
                    text = t
                }
        }

    }

    override fun setListener() {
        img_close.setOnClickListener { finish() }

        tv_search.setOnClickListener { performSearch() }

        img_clear.setOnClickListener { clearHistory() }

        // Only the IME search action is consumed. Any other action returns false and keeps its
        // default handling.
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                KeyboardUtils.hideSoftInput(this)
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        mFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener, TabHost.OnTabChangeListener {
            override fun onTabChanged(tabId: String?) {

            }

            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Putting the tag text into the field first means performSearch reads it and moves
                // that term to the front of the history.
                etSearch.setText(history[position])
                performSearch()
                return false
            }
        })

    }

    private fun performSearch() {
        val value = etSearch.text.toString().trim()
        // The search goes ahead only when access returns non-null for the trimmed text. Otherwise
        // nothing is recorded and no screen opens.
        if (value.access("请输入搜索名字") != null) {
            recordHistory(value)
            // By name, loosely, over the last 36 months, within typeCode, as the advanced search
            // starts out.
            SearchResultActivity.start(activity, type, value, "name", typeCode ?: "", "0", "36", "", "", "like")
        }
    }

    private fun recordHistory(value: String) {
        // Brings back the section that initView or clearHistory hid when the history was empty.
        if (layout_history.visibility == View.GONE) {
            layout_history.visible()
        }
        // The newest term goes first; a repeated term moves to the front. Ten terms are kept.
        history.remove(value)
        // For example, history [a, b, c] and a search for b gives [a, c] after the remove, then
        // [b, a, c]. A new term added to ten entries makes eleven, and the oldest one is dropped.
        history.add(0, value)
        if (history.size > 10) {
            history.removeAt(history.size - 1)
        }

        // Saved after every change, so the next time this screen opens its lazy loader reads the
        // updated list.
        val jsonList = Gson().toJson(history)
        UserSession.saveSearchHistory(jsonList)

        mFlowLayout.adapter.notifyDataChanged()
    }

    private fun clearHistory() {
        // An empty string is saved rather than an empty JSON array. The null fallback in the
        // history loader turns it back into an empty list.
        UserSession.saveSearchHistory("")
        history.clear()
        mFlowLayout.adapter.notifyDataChanged()
        layout_history.gone()
    }

    companion object {
        /**
         * The extra keys here must match the lazy readers above. type falls back to "courseSearch"
         * when it is missing.
         */
        fun start(context: Context, type: String, typeCode: String) {
            context.startActivity(Intent(context, SearchActivity::class.java).apply {
                putExtra("type", type)
                putExtra("typeCode", typeCode)
            })
        }
    }

}
