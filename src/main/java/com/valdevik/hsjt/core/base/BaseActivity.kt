package com.valdevik.hsjt.core.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.eightbitlab.rxbus.Bus
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.core.R

import kotlin.KotlinNullPointerException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * Lifecycle base for activities. onCreate sets the content from getContentView, wrapped under the
 * base toolbar when hasToolbar is true, then runs initView, initData and setListener in that
 * order.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    //带 toolbar 时的基础布局
    private var baseLayout: LinearLayout? = null

    //页面协程作用域，首次使用时创建，onDestroy 时取消
    private var scopeValue: CoroutineScope? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before initToolbar, which reads baseLayout that setupContent sets.
        setupContent(getContentView())
        if (hasToolbar()) {
            initToolbar()
        }
        // initData still runs when initView has already called finish().
        initView()
        // Views are bound in initView, so initData and setListener can use them.
        initData()
        setListener()
    }

    /**
     * An Int is inflated as a layout and a View is used as it is. With hasToolbar true the content
     * is appended under the toolbar of layout_base. Any other value sets no content.
     */
    private fun setupContent(content: Any?) {
        // Without a toolbar no baseLayout is kept, so setToolbar returns early on such screens.
        if (!hasToolbar()) {
            when (content) {
                is Int -> setContentView(content)
                is View -> setContentView(content)
            }
            return
        }
        //基础布局
        val base = layoutInflater.inflate(R.layout.layout_base, null) as LinearLayout
        // attachToRoot is false: the view is added once, below, with MATCH_PARENT both ways.
        val view = when (content) {
            is Int -> layoutInflater.inflate(content, base, false)
            is View -> content
            else -> null
        }
        // For a null or other content the toolbar shows alone.
        if (view != null) {
            base.addView(view, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
        baseLayout = base
        setContentView(base)
    }

    /**
     * The screen's content: a layout id (Int) or a View.
     */
    protected abstract fun getContentView(): Any?

    protected open fun hasToolbar(): Boolean {
        return false
    }

    protected open fun initView() {}
    protected open fun initData() {}
    protected open fun setListener() {}

    private fun initToolbar() {
        // Null when layout_base has no toolbar id; the padding is then skipped.
        val toolbar: Toolbar? = baseLayout?.findViewById(R.id.toolbar)
        if (toolbar != null) {
            // The Toolbar's own title is cleared; setToolbar writes the text to toolbar_title
            // instead.
            toolbar.title = ""
            // Pads the toolbar for the status bar height so its content is not drawn under the
            // status bar.
            StatusBarUtil.setPaddingSmart(this, toolbar)
        }
    }

    /**
     * This does nothing when hasToolbar is false. A missing title view only prints a stack trace.
     * An icon of 0 means the default back image is used; the back image goes back like the Back
     * key.
     */
    protected fun setToolbar(title: String?, needBack: Boolean = false, @DrawableRes icon: Int = 0) {
        val base = baseLayout
        // baseLayout is null until setupContent has run in onCreate, so an earlier call does
        // nothing.
        if (!hasToolbar() || base == null) {
            return
        }
        val toolbarTitle = base.findViewById<TextView>(R.id.toolbar_title)
        if (toolbarTitle == null) {
            KotlinNullPointerException("cannot find titleView from this decorView,you should add R.layout.layout_base to this xml").printStackTrace()
        } else {
            toolbarTitle.text = title
        }
        val leftBtn = base.findViewById<ImageView>(R.id.left_image)
        if (needBack) {
            leftBtn.visibility = View.VISIBLE
            if (icon != 0) {
                leftBtn.setImageResource(icon)
            } else {
                leftBtn.setImageResource(R.mipmap.ic_back)
            }
            // Each call replaces the earlier click listener.
            leftBtn.setOnClickListener {
                onBackPressed()
            }
        } else {
            leftBtn.visibility = View.GONE
        }
    }

    //加载动画
    open fun dialog(tips: String = "加载中"): QMUITipDialog {
        // Callers must dismiss the returned dialog themselves; nothing here does.
        val tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        // The dialog is shown before it is returned, so callers receive an already visible dialog.
        tipDialog.show()
        return tipDialog
    }

    /**
     * This activity; the same value as getActivity().
     */
    @get:JvmName("activityProperty")
    val activity: AppCompatActivity
        get() = this

    /**
     * This activity; the same value as activity.
     */
    fun getActivity(): AppCompatActivity = this

    /**
     * The scope is created on first access, on the Main dispatcher with a SupervisorJob, so one
     * failing child does not cancel the others. It is cancelled in onDestroy.
     */
    @get:JvmName("scopeProperty")
    protected val scope: CoroutineScope
        get() {
            // After onDestroy this returns the cancelled scope, not a new one, so coroutines
            // launched there do not run.
            if (scopeValue == null) {
                scopeValue = CoroutineScope(Dispatchers.Main + SupervisorJob())
            }
            return scopeValue!!
        }

    /**
     * The same object as scope.
     */
    protected fun getScope(): CoroutineScope = scope

    /**
     * Views registered with setOnClickListener(this) land here. The base does nothing.
     */
    override fun onClick(v: View) {
    }

    /**
     * Both this and gone(View) compile to gone(View); the JvmName keeps them apart.
     */
    @JvmName("goneView")
    protected fun View.gone() {
        visibility = View.GONE
    }

    /**
     * Needs no JvmName, because there is no visible(View).
     */
    protected fun View.visible() {
        visibility = View.VISIBLE
    }

    protected fun gone(v: View) {
        v.visibility = View.GONE
    }

    protected fun invisible(v: View) {
        v.visibility = View.INVISIBLE
    }

    override fun onDestroy() {
        // Unregisters this activity from the event bus before the activity is destroyed.
        Bus.unregister(this)
        // The scope is only cancelled if it was ever created and is still active.
        scopeValue?.apply {
            if (isActive) {
                cancel()
            }
        }
        // Called last, after the cleanup above.
        super.onDestroy()
    }
}
