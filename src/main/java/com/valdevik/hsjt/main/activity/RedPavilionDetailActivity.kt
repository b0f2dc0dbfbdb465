/*
 * Shows a detail screen built entirely from intent extras. Launcher.launch stores the title, image
 * name and content under the keys "title", "img" and "content". initView reads them back to fill
 * the toolbar, the image and the text.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_red_pavilion_detail.*

class RedPavilionDetailActivity : BaseActivity() {


    override fun getContentView(): Int {
        return R.layout.activity_red_pavilion_detail
    }

    // The lazy delegates read the intent on first use in initView, and `?: ""` turns a missing
    // extra into an empty string rather than null.
    private val title by lazy { intent.getStringExtra("title")?:"" }
    private val imgUrl by lazy { intent.getStringExtra("img")?:"" }
    private val content by lazy { intent.getStringExtra("content")?:"" }

    override fun initView() {
        setToolbar(title, true)
        // The img extra is only a name: it is placed into a fixed server URL with a .jpg suffix,
        // so callers pass it without host or extension.
        ImageLoader.loadImage(img, String.format("http://img.app-server.example/%s.jpg",imgUrl))
        tv_content.text = content
    }



    override fun hasToolbar(): Boolean  =true



    companion object Launcher {
        fun launch(context: Context, title: String, img: String, content: String) {
            val intent = Intent(context, RedPavilionDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("img", img)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }
    }

}
