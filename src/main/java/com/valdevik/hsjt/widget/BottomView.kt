package com.valdevik.hsjt.widget

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.valdevik.hsjt.core.base.CommonPagerAdapter

/**
 * The bottom tab bar: one radio button per tab, each with a title under an icon, and each tied to
 * a fragment. Once bound to a pager with setupWithViewPager, checking a button shows its fragment;
 * the first tab starts checked.
 */
class BottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {

    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    init {
        orientation = HORIZONTAL
    }

    /**
     * Adds a tab at the end of the row. The button shows iconChecked while its tab is selected and
     * iconUnchecked otherwise. block, when given, gets the new button after it was added to the
     * row, so its layoutParams (a MarginLayoutParams) can be changed.
     */
    fun addRadioButton(
        title: String,
        @DrawableRes iconChecked: Int,
        @DrawableRes iconUnchecked: Int,
        fragment: Fragment,
        block: ((View) -> Unit)? = null
    ): BottomView {
        val icon = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(context, iconChecked))
            addState(intArrayOf(), ContextCompat.getDrawable(context, iconUnchecked))
        }
        val button = RadioButton(context).apply {
            // A unique id is needed because the group checks buttons, and finds them again, by id.
            id = View.generateViewId()
            text = title
            gravity = Gravity.CENTER
            // Removes the radio circle, leaving only the icon above the title.
            buttonDrawable = null
            setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
        }
        // Width 0 with weight 1 gives every tab an equal share of the row.
        addView(button, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        // fragments and titles grow together, so index i names the same tab in both lists and in
        // the row's children.
        fragments.add(fragment)
        titles.add(title)
        block?.invoke(button)
        return this
    }

    /**
     * Fills pager with the tabs' fragments, in the order they were added, and shows the page of
     * whichever button gets checked. All pages are kept alive, so switching tabs keeps their state.
     */
    fun setupWithViewPager(pager: ViewPager, fm: FragmentManager) {
        val adapter = CommonPagerAdapter(fm)
        fragments.forEachIndexed { i, f -> adapter.addData(f, titles[i]) }
        pager.offscreenPageLimit = fragments.size
        pager.adapter = adapter
        setOnCheckedChangeListener { group, checkedId ->
            val index = group.indexOfChild(group.findViewById(checkedId))
            // Clearing the check passes -1, which finds no child, so the page stays. false
            // switches pages without the slide.
            if (index >= 0) pager.setCurrentItem(index, false)
        }
        // The listener is set first, so checking the first button also shows page 0. With no tabs,
        // nothing is checked.
        if (childCount > 0) check(getChildAt(0).id)
    }
}
