/*
 * A FragmentPagerAdapter backed by parallel fragment and title lists, filled with addData or
 * replaced with setNewData and clear. Fragments that stay in the list are hidden and shown with
 * transactions instead of being detached. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebinds all pages. release and releaseWithoutNotify remove every fragment
 * the FragmentManager holds, not only this adapter's.
 */
package com.valdevik.hsjt.core.base

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

open class CommonPagerAdapter(private val fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    private val fragmentList: MutableList<Fragment> by lazy { mutableListOf<Fragment>() }
    private val titleList: MutableList<String> by lazy { mutableListOf<String>() }

    fun getmFragments(): List<Fragment> = fragmentList



    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        try {
            // Fragments still in the list are only hidden, not destroyed, so their state survives
            // paging; instantiateItem shows them again. Those that setNewData or clear dropped are
            // destroyed.
            if (this.fragmentList.contains(`object`)) {
                this.fm.beginTransaction().hide(`object` as Fragment)
                    .commitAllowingStateLoss()
            } else {
                super.destroyItem(container, position, `object`)
            }
        } catch (ex: IndexOutOfBoundsException) {
        }

    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun getFragmentTitles(): Array<String> {
        // With no titles this returns an empty array, even when fragments exist.
        if(titleList.size==0) return arrayOf()

        return titleList.toTypedArray()

    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemId(position: Int): Long {
        // FragmentPagerAdapter builds fragment tags from this id, so a different fragment placed
        // at the same position gets a new tag instead of reusing the old fragment.
        return getItem(position).hashCode().toLong()
    }

    override fun getPageTitle(position: Int): CharSequence? {

        // Titles can be fewer than fragments, as when setNewData uses its default empty list, and
        // missing ones fall back to super.
        return if (position <= titleList.size - 1) {
            titleList[position]
        } else {
            super.getPageTitle(position)
        }

    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page is treated as changed, so the ViewPager destroys and re-creates all items on
        // each notify. destroyItem and instantiateItem then hide and show the kept fragments.
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // This reverses the hide applied in destroyItem.
        fm.beginTransaction().show(fragment).commitAllowingStateLoss()
        return fragment
    }

    /**
     * This does not call notifyDataSetChanged, so callers adding pages to a live pager must notify
     * themselves.
     */
    fun addData(fragment: Fragment, title: String): CommonPagerAdapter {
        this.fragmentList.add(fragment)
        this.titleList.add(title)
        return this
    }

    fun setNewData(fragments: List<Fragment>, titles: List<String> = ArrayList()): CommonPagerAdapter {
        this.fragmentList.clear()
        this.fragmentList.addAll(fragments)
        this.titleList.clear()
        this.titleList.addAll(titles)
        notifyDataSetChanged()
        return this
    }

    fun clear() {
        this.fragmentList.clear()
        this.titleList.clear()
        notifyDataSetChanged()
    }



    /**
     * 释放 adapter 中所有 item 对象并刷新界面
     */
    fun release() {
        // When the list is already empty nothing is released and no notify happens.
        if (this.fragmentList.size == 0) return
        releaseWithoutNotify()
        notifyDataSetChanged()
    }

    /**
     * 释放 adapter 中所有 item 对象但不刷新界面
     */
    fun releaseWithoutNotify() {
        val transaction = fm.beginTransaction()
        // fm.fragments covers every fragment in this manager, including any this adapter did not
        // create.
        val fragments = fm.fragments
        for (fragment in fragments) {
            transaction.detach(fragment)
                .remove(fragment)
        }
        fm.fragments.clear()
        // The commit runs immediately, so the fragments are gone before the lists are cleared and
        // before release notifies.
        transaction.commitNowAllowingStateLoss()
        fragmentList.clear()
        titleList.clear()
    }

}
