/*
 * Shows one note's title, time and body, which arrive as Intent extras through start, with a back
 * button that closes the screen.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity

class NotesDetailActivity : BaseActivity() {

    companion object{
        /**
         * The keys title, time and body written here are the same ones the lazy fields below read
         * back.
         */
        fun start(context: Context,title:String,time:String,body : String){
            context.startActivity(
                Intent(context, NotesDetailActivity::class.java)
                .also {
                    it.putExtra("title",title)
                    it.putExtra("time",time)
                    it.putExtra("body",body)
                }
            )
        }
    }

    /**
     * Each extra is read once, on first access from initView, and falls back to an empty string
     * when it is missing, so the TextViews never receive null.
     */
    private val titleLazy : Lazy<String> = lazy { intent.getStringExtra("title") ?: "" }
    private val timeLazy : Lazy<String> = lazy { intent.getStringExtra("time") ?: "" }

    private val bodyLazy : Lazy<String> = lazy { intent.getStringExtra("body") ?: "" }

    override fun initView() {
        super.initView()
        StatusBarUtil.setPaddingSmart(getActivity(),findViewById<LinearLayout>(R.id.root))
        findViewById<TextView>(R.id.tv_title).text = titleText
        findViewById<TextView>(R.id.tv_time).text = time
        findViewById<TextView>(R.id.tv_content).text = body
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
    override fun getContentView(): Int = R.layout.activity_learning_notes_detail

    /**
     * These getters expose the lazy values under the names that initView uses.
     */
    private val body: String get() = bodyLazy.value;
    private val time: String get() = timeLazy.value
    private val titleText: String get() = titleLazy.value

}
