package com.valdevik.hsjt.core.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import java.util.EnumMap

/**
 * Wraps a screen's content (the children given in XML) and shows one state at a time: the
 * content for success, or a view of its own for loading, empty and error. The last status set
 * wins; before any is set the content shows.
 *
 * Tapping the empty or error view runs the listener set for that state with
 * setListenerForStatusView, or else the StatusChangeListener's ReLoad.
 */
class ViewStatusManager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The states the manager can show.
     */
    enum class ViewStatus { loading, success, empty, error }

    /**
     * Told when the user asks to load again from the empty or error view.
     */
    interface StatusChangeListener {
        fun ReLoad()
    }

    //各状态的视图，首次显示时创建
    private val statusViews = EnumMap<ViewStatus, View>(ViewStatus::class.java)

    //各状态视图的点击事件
    private val statusListeners = EnumMap<ViewStatus, View.OnClickListener>(ViewStatus::class.java)

    private var statusChangeListener: StatusChangeListener? = null

    //被隐藏的内容视图及其原来的可见性
    private val hiddenContent = HashMap<View, Int>()

    /**
     * The state shown. Setting it is the same as setStatus.
     */
    @set:JvmName("applyStatus")
    var status: ViewStatus = ViewStatus.success
        set(value) {
            // The field is set before render, so status already reads the new state while it
            // draws. Setting the same state again renders again.
            field = value
            render(value)
        }

    /**
     * Shows the given state.
     */
    fun setStatus(status: ViewStatus) {
        // On the JVM the property setter is named applyStatus, so it does not clash with this
        // method.
        this.status = status
    }

    /**
     * Runs listener when the view of the given state is tapped. This takes the place of ReLoad for
     * that state.
     */
    fun setListenerForStatusView(status: ViewStatus, listener: View.OnClickListener) {
        // Replaces any earlier listener for that state. The loading view never reads it, since
        // taps there go nowhere.
        statusListeners[status] = listener
    }

    /**
     * ReLoad runs when the empty or error view is tapped and that state has no listener of its own.
     */
    fun setStatusChangeListener(listener: StatusChangeListener) {
        statusChangeListener = listener
    }

    private fun render(status: ViewStatus) {
        // The status views are children of this layout too, so they are kept out of the content
        // list.
        val ownViews = statusViews.values.toSet()
        val content = (0 until childCount).map { getChildAt(it) }.filter { it !in ownViews }
        if (status == ViewStatus.success) {
            // The content gets back the visibility it had before it was hidden.
            for (view in content) {
                // Only views this manager hid are restored. A view that was GONE before stays
                // GONE.
                hiddenContent.remove(view)?.let { view.visibility = it }
            }
        } else {
            for (view in content) {
                // A view that is GONE already is not recorded, so success does not make it
                // visible.
                if (view.visibility != View.GONE) {
                    // Only the first hiding records a view's visibility. Going from loading to
                    // error keeps the recorded value, because the view is GONE by then.
                    hiddenContent[view] = view.visibility
                    view.visibility = View.GONE
                }
            }
            // Each status view is built the first time its state is shown. A screen that never
            // fails never builds the error view.
            if (!statusViews.containsKey(status)) {
                val created = createStatusView(status)
                statusViews[status] = created
                addView(created, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }
        }
        // The chosen state's view shows, and every other status view is hidden.
        for ((state, view) in statusViews) {
            view.visibility = if (state == status) View.VISIBLE else View.GONE
        }
    }

    private fun createStatusView(status: ViewStatus): View = when (status) {
        ViewStatus.loading -> FrameLayout(context).apply {
            addView(ProgressBar(context), FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            // Taps on the loading view go nowhere.
            isClickable = true
        }
        ViewStatus.empty -> messageView("暂无数据", status)
        ViewStatus.error -> messageView("加载失败，点击重试", status)
        // success never reaches here, because render does not create a view for it.
        ViewStatus.success -> throw IllegalArgumentException("success shows the content")
    }

    private fun messageView(message: String, status: ViewStatus): TextView = TextView(context).apply {
        text = message
        gravity = Gravity.CENTER
        setTextColor(Color.GRAY)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // The listener is looked up at tap time, so listeners set after the view exists still
        // apply.
        setOnClickListener { view -> onStatusViewClick(status, view) }
    }

    private fun onStatusViewClick(status: ViewStatus, view: View) {
        val listener = statusListeners[status]
        if (listener != null) {
            listener.onClick(view)
        } else {
            statusChangeListener?.ReLoad()
        }
    }
}
