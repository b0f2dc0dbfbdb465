/*
 * Gives fragments a shared lifecycle: onCreateView inflates the layout from getLayoutId, wrapping
 * it in a base layout with a toolbar when hasToolbar is true, and onViewCreated then sets up that
 * toolbar and calls initView. Data loading goes through initPrepare, which onViewCreated,
 * onActivityCreated and onResume call in an order that depends on isLazy, so initData and
 * setListener run on the first visible pass and later resumes go to onUserVisible. A main-thread
 * coroutine scope is created on first use and cancelled in onDestroy, together with the fragment's
 * Bus registrations.
 */
package com.valdevik.hsjt.core.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.eightbitlab.rxbus.Bus
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.core.R

import kotlin.KotlinNullPointerException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * Lifecycle base for fragments. initData and setListener run through onFirstUserVisible only on
 * the second initPrepare call, after a first call has set isPrepared, so they run once.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Set in onAttach; as a lateinit it throws if read before the fragment is attached.
     */
    protected lateinit var mContext: Context
    //加载布局
    protected lateinit var rootView: View
    //是否使用懒加载
    protected open var isLazy = true
    //是否准备好
    protected var isPrepared: Boolean = false
    //是否第一次加载
    private val isFirstResume = true
    /**
     * Cleared by the first onResume, which separates the first resume (the load path) from later
     * ones (onUserVisible).
     */
    private var isFirstVisible = true
    private var isFirstInvisible = true

    //页面协程作用域，首次使用时创建，onDestroy 时取消
    private var scopeValue: CoroutineScope? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    /**
     * rootView is assigned here and is read by initToolbar, setToolbar and setLeftLogo, so none of
     * them may run before onCreateView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //加载布局
        val view = inflater.inflate(getLayoutId(), container, false)
        //判断页面是否带有toolbar
        rootView = when (hasToolbar()) {
            true -> {
                //基础布局
                val baseLayout = inflater.inflate(R.layout.layout_base, null) as LinearLayout
                baseLayout.addView(view, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                baseLayout
            }
            false -> view
        }
        return rootView
    }

    protected open fun hasToolbar(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs rootView from onCreateView and runs before initView, so initView already sees a
        // configured toolbar.
        if (hasToolbar()) {
            initToolbar()
        }
        initView()
        if (!isLazy) {
            initPrepare()
        }//Fragment的View加载完毕的标记
    }

    override fun onResume() {
        super.onResume()
        if (isFirstVisible) {
            //Fragment的第一次显示
            isFirstVisible = false
            // Only the first resume of a lazy fragment reaches initPrepare; a fragment that is not
            // lazy has loaded in onActivityCreated. Later resumes go to onUserVisible instead.
            if (isLazy) initPrepare()
        } else {
            //Fragment的不是第一次显示
            onUserVisible()
        }
    }

    /**
     * The first call only sets isPrepared, and every later call runs onFirstUserVisible. With
     * isLazy true, onActivityCreated and the first onResume make the two calls. With isLazy false,
     * onViewCreated and onActivityCreated make them. Either way the load runs once.
     */
    @Synchronized
    private fun initPrepare() {
        if (isPrepared) {
            onFirstUserVisible()
        } else {
            isPrepared = true
        }
    }

    private fun initToolbar() {
        // A layout without the toolbar id is tolerated: clearing the title and the status bar
        // padding are both skipped.
        val toolbar: Toolbar? = rootView.findViewById(R.id.toolbar)
        if (toolbar != null) {
            toolbar.title = ""
            StatusBarUtil.setPaddingSmart(mContext, rootView.findViewById(R.id.toolbar))
        }
    }

    /**
     * Does nothing unless hasToolbar is true. icon 0 selects R.mipmap.ic_back and any other id
     * replaces it; a missing title view only prints a stack trace instead of throwing, and tapping
     * the back image calls onBackPressed, which is empty unless overridden.
     */
    protected fun setToolbar(title: String, needBack: Boolean = false, @DrawableRes icon: Int = 0) {
        if (!hasToolbar()) {
            return
        }
        val toolbarTitle = rootView.findViewById<TextView>(R.id.toolbar_title)
        if (toolbarTitle == null) {
            KotlinNullPointerException("cannot find titleView from this decorView,you should add R.layout.base_toolbar to this xml").printStackTrace()
        } else {
            toolbarTitle.text = title
        }
        val leftBtn = rootView.findViewById<ImageView>(R.id.left_image)
        if (needBack) {
            leftBtn.visibility = View.VISIBLE
            if (icon != 0) {
                leftBtn.setImageResource(icon)
            } else {
                leftBtn.setImageResource(R.mipmap.ic_back)
            }
            leftBtn.setOnClickListener {
                onBackPressed()
            }
        } else {
            leftBtn.visibility = View.GONE
        }
    }

    /**
     * Only shows the logo; nothing in this class hides it again.
     */
    protected fun setLeftLogo() {
        if (!hasToolbar()) {
            return
        }
        val leftLogo = rootView.findViewById<ImageView>(R.id.left_logo)
        leftLogo.visibility = View.VISIBLE
    }

    private fun onFirstUserInvisible() {
    }

    protected open fun onUserInVisible() {
    }

    /**
     * Called on every resume after the first one, never on the first.
     */
    protected open fun onUserVisible() {
    }

    open fun onBackDown() = false

    protected open fun onBackPressed() {
    }

    /**
     * Created lazily on the main dispatcher with a SupervisorJob, so one failing child does not
     * cancel its siblings; scopeValue is not cleared in onDestroy, so reading this afterwards
     * returns the cancelled scope.
     */
    protected val scope: CoroutineScope
        get() {
            if (scopeValue == null) {
                scopeValue = CoroutineScope(Dispatchers.Main + SupervisorJob())
            }
            return scopeValue!!
        }

    abstract fun getLayoutId(): Int

    protected open fun initData() {}
    protected open fun initView() {}
    protected open fun setListener() {}

    override fun onDestroy() {
        // Drops Bus registrations made with this fragment; the isActive check skips cancel on a
        // scope that is already cancelled.
        Bus.unregister(this)
        scopeValue?.apply {
            if (isActive) {
                cancel()
            }
        }
        super.onDestroy()
    }

    private fun onFirstUserVisible() {
        //调用子类实现的数据加载和监听设置
        initData()
        setListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated comes after onViewCreated and before onResume, and the two-call order
        // in initPrepare depends on exactly that sequence.
        initPrepare()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
