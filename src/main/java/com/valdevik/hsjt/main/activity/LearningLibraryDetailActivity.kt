/*
 * Shows the detail screen for one library item, identified by a code passed in through the
 * launching intent. Launcher.start puts the code and title into the intent as extras, and the lazy
 * fields read them back once the activity is running. initView sets the toolbar title and the back
 * action. initData fetches the detail through launchNet and, on success, fills a pager with two
 * pages built from the same result and fills the header views.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent

import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.LearningLibraryDetailBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.fragment.LearningLibraryFragment

import kotlinx.android.synthetic.main.activity_textbook_detail.*

class LearningLibraryDetailActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context, code: String, title: String) {
            val intent = Intent(context, LearningLibraryDetailActivity::class.java)
            intent.putExtra("code", code)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }
    // Lazy, so the intent is read only after the activity has one; both extras are null if the
    // activity was started without start().
    private val code by lazy {
        intent.getStringExtra("code")
    }
    private val title by lazy {
        intent.getStringExtra("title")
    }
    private val adapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }


    override fun initData() {
        launchNet(this, api.getTexBookDetailAsync(code), object : ToastDialogCallback<LearningLibraryDetailBean>() {
            override fun onSuccess(result: LearningLibraryDetailBean) {
                // The adapter is attached only inside onSuccess, so the pager stays empty until
                // the request succeeds.
                mViewPager.adapter = adapter
                // Both pages get the same result bean and differ only in their first argument, 1
                // or 2.
                adapter.addData(LearningLibraryFragment.newInstance(1, result), "\u56fe\u4e66\u7b80\u4ecb")
                        .addData(LearningLibraryFragment.newInstance(2, result), "\u56fe\u4e66\u76ee\u5f55")
                        .notifyDataSetChanged()
                // This runs after the pages are added, so the tabs are built from the filled
                // adapter.
                xTabLayout.setupWithViewPager(mViewPager)
                tv_title.text = result.textbook_name
                tv_isbn.text = "ISBN\uff1a%s".format(result.isbn)
                tv_other.text = result.author
                tv_time.text = "\u51fa\u7248\u65f6\u95f4\uff1a%s".format(result.publication_time)
                // The image URL is built by putting texbook_image into a fixed pattern that ends
                // in .jpg.
                ImageLoader.loadImage(img, "http://media.example/%s.jpg".format(result.texbook_image))
            }

        }, getScope())
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(getActivity(), ll_top)
        toolbar_title.text = title
        mLeftToolbar.setOnClickListener { finish() }
    }

    override fun getContentView() = R.layout.activity_textbook_detail
}
