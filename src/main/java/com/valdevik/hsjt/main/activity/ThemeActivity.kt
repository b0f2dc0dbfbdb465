/*
 * Shows one theme's courses as a paged list from getVideoListByZAsync, under a header banner. The
 * banner comes from a URL or from a drawable resource, whichever launcher was used. loadData
 * replaces the list on refresh and appends otherwise. It then tells the base through loadFinished
 * whether the page had any courses.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.ThemeBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.glide.GlideApp
import com.valdevik.hsjt.main.adapter.CourseListAdapter

/**
 * 专题课程: the paged course list of one theme under the theme's banner.
 */
class ThemeActivity : BaseListActivity() {

    companion object Launcher {
        /**
         * Opens theme type with a banner from the app's images.
         */
        fun start(context: Context, type: String, title: String, banner: Int) {
            context.startActivity(Intent(context, ThemeActivity::class.java)
                .putExtra("type", type)
                .putExtra("title", title)
                .putExtra("banner", banner))
        }

        /**
         * Opens theme type with the banner image at url.
         */
        fun startWithUrl(context: Context, type: String, title: String, url: String) {
            context.startActivity(Intent(context, ThemeActivity::class.java)
                .putExtra("type", type)
                .putExtra("title", title)
                .putExtra("url", url))
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    /**
     * A missing type becomes an empty string, which is still sent as the type in every page
     * request.
     */
    private val type by lazy { intent.getStringExtra("type") ?: "" }
    private val adapter = CourseListAdapter()

    override fun hasToolbar() = true

    override fun getAdapter() = adapter

    override fun layoutManager() = LinearLayoutManager(this)

    override fun initViewAfterView() {
        setToolbar(intent.getStringExtra("title"), true)
        val headView = View.inflate(this, R.layout.head_theme, null)
        val banner = headView.findViewById<ImageView>(R.id.img_big)
        val url = intent.getStringExtra("url")
        // The url extra wins; only startWithUrl sets it, while start sets banner instead. With
        // neither, getIntExtra's default 0 is passed as the resource.
        if (url != null) {
            GlideApp.with(this).load(url).into(banner)
        } else {
            banner.setImageResource(intent.getIntExtra("banner", 0))
        }
        // The banner is added as an adapter header, so it scrolls with the courses rather than
        // staying fixed above them.
        adapter.addHeaderView(headView)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(api.getVideoListByZAsync(type = type, page = currentPage), object : ToastDialogCallback<ThemeBean>() {
            override fun onSuccess(result: ThemeBean) {
                // An empty result is applied too: on refresh it clears the list, and on a later
                // page it adds nothing.
                if (refresh) adapter.setList(result.list) else adapter.addData(result.list)
                // A non-empty page is taken as possibly having more to load; an empty page ends
                // paging.
                loadFinished(result.list.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // After super shows the error, the page is reported as finished with no more data,
                // so a failed request also stops paging.
                loadFinished(false)
            }
        }, scope)
    }
}
