/*
 * Base screen for a paged list: initView wires a SmartRefreshLayout, a RecyclerView and a
 * ViewStatusManager found by id in the layout that getContentView names, shows the loading view
 * and asks the subclass for page 1 through loadData(true). Pull-to-refresh resets currentPage to 1
 * and load-more increments it before each loadData call. The subclass reports back through
 * loadFinished or loadError, which close the refresh and load-more animations and switch the
 * status view. The open flags decide which gestures are wired and whether an empty adapter shows
 * the empty view.
 */
package com.valdevik.hsjt.core.base

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.valdevik.hsjt.core.R
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.widget.ViewStatusManager

/**
 * 传递一个layoutid 必须在自布局中具有一个 recyclerview 布局id必须是 mRecyclerView
 * 同时具有一个 SmartRefreshLayout用来下拉刷新的 其id必须为 mSmartRefreshLayout
 * 同时布置一个页面状态填充布局 id必须为 mViewStatusManager
 */


abstract class BaseListActivity: BaseActivity(), OnRefreshListener, OnLoadMoreListener {


    /**
     * 是否打开刷新模式 默认 true
     */
    protected open var openRefresh: Boolean = true
    /**
     * 是否打开加载更多模式 默认 true
     */
    protected open var openloadMore: Boolean = true

    /**
     * 是否打开空页面模式 默认 true
     */
    protected open var openEmpty: Boolean = true

    /**
     * Each of these getters calls findViewById on every access, so they only work once the content
     * view has been set.
     */
    protected val  recyclerView
    get() = findViewById<RecyclerView>(R.id.mRecyclerView)

    protected val  smartRefreshView
     get() = findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)

    protected val viewStatusManager
            get() = findViewById<ViewStatusManager>(R.id.mViewStatusManager)

    protected  val mFilte:LinearLayout
        get() = findViewById(R.id.ll_filte)

    protected  val llContain:LinearLayout
        get() = findViewById(R.id.ll_contain)

    protected  val mTvFilte:TextView
        get() = findViewById(R.id.tv_filte)

    /**
     * The open flags are read once here, so overrides must hold their final values before initView
     * runs; initViewAfterView runs before any listener or adapter is set.
     */
    override fun initView() {
        initViewAfterView()
        //是否绑定刷新模式
        if(openRefresh){
            smartRefreshView.setOnRefreshListener(this)
        }else{
            smartRefreshView.setEnableRefresh(false)
        }
        //是否绑定加载更多
        if(openloadMore){
            smartRefreshView.setOnLoadMoreListener(this)
        }else{
            smartRefreshView.setEnableLoadMore(false)
        }



        // loadFinished calls getAdapter again to count items, so it should return this same
        // adapter every time.
        recyclerView.adapter = getAdapter()
        recyclerView.layoutManager = layoutManager()

        // The empty and error views both retry as a refresh from page 1, showing loading first.
        viewStatusManager.setListenerForStatusView(ViewStatusManager.ViewStatus.empty,object :View.OnClickListener {
            override fun onClick(v: View?) {
                viewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
                currentPage = 1
                loadData(true)
            }
        })
        viewStatusManager.setListenerForStatusView(ViewStatusManager.ViewStatus.error,object :View.OnClickListener {
            override fun onClick(v: View?) {
                viewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
                currentPage = 1
                loadData(true)
            }
        })
        // First load: currentPage is still 1, so this requests page 1 with the loading view shown.
        viewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
        loadData(true)
    }

    /**
     *  获取当前列表适配器
     */
    protected abstract fun getAdapter(): RecyclerView.Adapter<*>

    /**
     * 获取当前列表格式
     */
    protected abstract fun layoutManager(): RecyclerView.LayoutManager

    /**
     * 此部分可在重载
     */
    protected open fun initViewAfterView(){ }


    /**
     * Example: it starts at 1, two load-mores make it 3, and a refresh or a retry from the empty
     * or error view sets it back to 1.
     */
    protected var currentPage:Int = 1
    /**
     *  获取数据 true：进入此页面需要显示loading  并且是刷新状态， false 加载更多状态
     */
    protected abstract fun loadData(refresh:Boolean)

    /**
     * Finishes both the refresh and the load-more animation whatever the open flags say, so a
     * failed request stops either kind of spinner.
     */
    protected fun loadError(){
        viewStatusManager.setStatus(ViewStatusManager.ViewStatus.error)
        smartRefreshView.finishRefresh()
        smartRefreshView.finishLoadMore()
    }

    /**
     * 数据完成回调
     */
    protected fun loadFinished(moreData:Boolean = true){
        // Both views are checked before use. moreData false marks the footer as having no more
        // data, which blocks further load-more until onRefresh resets it.
        this@BaseListActivity.uiThread(500) {
            //判断当前是否页面为空 如果为空则不操作
            if(viewStatusManager!=null&&smartRefreshView!=null){
                viewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                if(openRefresh){
                    smartRefreshView.finishRefresh(100)
                }
                if(openloadMore){
                    if(!moreData){
                        smartRefreshView.finishLoadMoreWithNoMoreData()
                    }else{
                        smartRefreshView.finishLoadMore(200)
                    }
                }

                // Success was set just above, so an empty adapter replaces it with the empty view
                // only when openEmpty is on.
                if(openEmpty&&(getAdapter().itemCount == 0)){
                    viewStatusManager.setStatus(ViewStatusManager.ViewStatus.empty)
                }
            }
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadData(true)
        //重置初始状态 去除掉没有更多数据的文字信息
        smartRefreshView.resetNoMoreData()
    }

    /**
     * Declared as Any? but returns a layout resource id; that layout must hold the three ids named
     * in the class comment.
     */
    override fun getContentView(): Any? {
        return  R.layout.fragment_base_list
    }
}
