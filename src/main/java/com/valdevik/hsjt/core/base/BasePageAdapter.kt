/*
 * A ViewPager adapter that reuses a pool of inflated page views rather than inflating one per
 * page. Each pooled view carries a Boolean tag under key -2345 that marks it as in use.
 * instantiateItem takes the first free view, or inflates a new one and adds it to the container
 * and the pool, then binds it through setData. destroyItem clears Glide loads on the view and
 * marks it free, but does not remove it from the container.
 */
package com.valdevik.hsjt.core.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.valdevik.hsjt.core.glide.GlideApp

abstract class BasePageAdapter<T>(val mContext: Context, val mImageUrls: List<T>, val resourceId: Int) : PagerAdapter() {

    protected val mViewSets= mutableSetOf<View>()

    override fun destroyItem(container: ViewGroup, position: Int,`object`: Any) {
        releaseView(`object` as View)

    }
    override fun getCount(): Int {
        return mImageUrls.size
    }

    protected fun getItem(position: Int): T {
        return mImageUrls[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return findFreeView(container, position)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself, so the page key and the view are the same
        // object.
        return view == `object`
    }

    private fun findFreeView(container: ViewGroup, position: Int): View {
        var result: View? = null
        //查找空闲的view
        for (item in mViewSets) {
            //使用了未回收的view
            if ( item.getTag(-2345) as Boolean) continue
            result = item
            break
        }
        if (result == null) {
            //没有空闲view，创建并保存到set中，
            result = View.inflate(mContext, resourceId, null)!!
            container.addView(result)
            mViewSets.add(result) //set数量一股递增
        }
        //必然不为空，标记，给setData用

        result.setTag(-2345,true) //true 已经使用了 不能被再次获取
        // The view is marked as used before binding, so no other position can claim it.
        setData(result, getItem(position), position)
        return result
    }

    private fun releaseView(view: View) {
        //无法在非主线程中使用Glide
        GlideApp.with(mContext).clear(view) //可以优化内存
        // Marking the view free lets findFreeView hand it to the next instantiateItem call.
        view.setTag(-2345,false)
    }

    abstract fun setData(resultView: View, data: T, position: Int)

}
