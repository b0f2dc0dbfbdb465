/*
 * Checks three behaviours of the base UI classes inside Robolectric activities. A non-lazy
 * BaseFragment calls initData once when it is attached. A BaseListFragment whose every load fails
 * ends on the error status. CommonPagerAdapter removes the views of the fragments it drops. Each
 * fragment is added to a fresh FragmentActivity with a synchronous commit, and elapse lets queued
 * looper work run before the pager assertions.
 */
package com.valdevik.hsjt.core.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.core.widget.ViewStatusManager.ViewStatus
import com.valdevik.hsjt.elapse
import com.valdevik.hsjt.main.adapter.CourseListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The base fragments' loads and status views, and the pager adapter's pages, through fragments of the test's own. */
@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    /**
     * Turns lazy loading off, so initData runs when the fragment is attached and not on first
     * visibility; loads counts the calls.
     */
    class Eager : BaseFragment() {
        override var isLazy = false
        var loads = 0
        override fun getLayoutId() = R.layout.layout_base
        override fun initData() {
            loads++
        }
    }

    class Failing : BaseListFragment() {
        override val mAdapter = CourseListAdapter()
        override fun layoutManager() = LinearLayoutManager(context)
        /**
         * Every load reports an error, including the first, so the status view never gets data to
         * show.
         */
        override fun loadData(refresh: Boolean) = loadError()
    }

    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun <T : Fragment> show(fragment: T): T {
        // commitNow runs the transaction synchronously, so the fragment is attached and has its
        // view by the time show returns.
        activity().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun aFragmentThatIsNotLazyLoadsOnce() = assertEquals(1, show(Eager()).loads)

    @Test
    fun aFailedFirstLoadKeepsTheErrorView() {
        val list = show(Failing())
        // Lets the delayed work queued by the failed load run before the status is read.
        elapse(1000)
        assertEquals(ViewStatus.error, list.requireView().findViewById<ViewStatusManager>(R.id.mViewStatusManager).status)
    }

    @Test
    fun pagesThatNewDataOrClearDropAreDestroyed() {
        val activity = activity()
        // The pager needs an id because the pages are fragments placed into it as their container.
        val pager = ViewPager(activity).apply { id = R.id.mViewPager }
        activity.setContentView(pager)
        val adapter = CommonPagerAdapter(activity.supportFragmentManager)
        val old = Fragment(R.layout.layout_base)
        pager.adapter = adapter.addData(old, "")
        elapse()
        val new = Fragment(R.layout.layout_base)
        // setNewData replaces the whole list, so the old fragment must lose its view while the new
        // one gets one.
        adapter.setNewData(listOf(new))
        elapse()
        assertNull(old.view)
        assertNotNull(new.view)
        // clear drops the last page as well, so its view must be gone after the looper runs.
        adapter.clear()
        elapse()
        assertNull(new.view)
    }
}
