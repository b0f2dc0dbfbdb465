/*
 * Plays one video and lists related items under it, with the list fetched from VideoApi. initView
 * first binds the intent extras to the player through bindDetails. It then wires the list and the
 * status view, shows loading and calls loadData(true). The status view moves from loading to
 * success or error. Tapping a row rebinds the player to that row's name, image and play url and
 * starts playback.
 */
package com.valdevik.hsjt.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.HistoryDayBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.activity.VideoDetailBaseActivity
import com.valdevik.hsjt.main.adapter.HistoryTodayAdapter

/**
 * 历史今日视频播放页
 */
class HistoryTodayPlayActivity : VideoDetailBaseActivity<StandardGSYVideoPlayer>() {

    companion object {
        /**
         * The four extra keys must match the ones the lazy properties below read, and every extra
         * must be present.
         */
        fun start(context: Context, title: String, id: String, img: String, url: String) {
            context.startActivity(
                Intent(context, HistoryTodayPlayActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("id", id)
                    .putExtra("img", img)
                    .putExtra("url", url)
            )
        }
    }

    private val api: VideoApi by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }
    /**
     * Each value is read on first access, in initView. The declared non-null String makes a
     * missing extra throw there instead of passing null on.
     */
    private val title: String by lazy { intent.getStringExtra("title") }
    private val id: String by lazy { intent.getStringExtra("id") }
    private val img: String by lazy { intent.getStringExtra("img") }
    private val url: String by lazy { intent.getStringExtra("url") }
    override fun getContentView(): Int {
        return R.layout.activity_history_today_play
    }

    private val adapter: HistoryTodayAdapter by lazy {
        HistoryTodayAdapter()
    }

    /**
     * With isReset true the list is emptied before the new rows are appended. With false the rows
     * are appended to the existing ones. Every call shown passes true.
     */
    private fun loadData(isReset: Boolean) {
        launchNet(api.historyTodayPlayAsync(id), object : ToastDialogCallback<HistoryDayBean>() {
            override fun onSuccess(result: HistoryDayBean) {
                if (isReset) {
                    adapter.data.clear()
                }
                adapter.addData(result.list)
                // Success status is set only after the rows are added.
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }

            // A failed request shows the error view, whose tap loads again.
            override fun onError(e: RequestException) {
                // The base callback's handling runs first, then the view switches to error.
                super.onError(e)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.error)
            }
        }, scope)
    }

    /**
     * Hands the layout's player view to the base class, which runs the cover and playback calls
     * used in bindDetails.
     */
    override fun getPlayer(): StandardGSYVideoPlayer? {
        return findViewById(R.id.detailPlayer)
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, findViewById(R.id.black_view))
        bindDetails(title, img, url)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this.activity)
        findViewById<ViewStatusManager>(R.id.mViewStatusManager).setListenerForStatusView(ViewStatusManager.ViewStatus.error,
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.loading)
                    loadData(true)
                }
            })
        // Loading must be set before the fetch starts, because the callback later replaces it with
        // success or error.
        findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.loading)
        loadData(true)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes adapter.data directly. A row's fields may be null, which
                // bindDetails accepts.
                bindDetails(
                    adapter.data[position].redhistory_name,
                    adapter.data[position].red_image,
                    adapter.data[position].redplay_url
                );
                // Pressing the start button plays the url that bindDetails has just set up.
                findViewById<StandardGSYVideoPlayer>(R.id.detailPlayer).startButton.performClick()
            }
        })
    }

    private fun bindDetails(title: String?, imageId: String?, videoId: String?) {
        findViewById<TextView>(R.id.tv_time).text = title
        loadCover(String.format("http://media.example/%s.jpg", imageId))
        setUpVideo(String.format("http://media.example/%s.mp4", videoId))
    }
}
