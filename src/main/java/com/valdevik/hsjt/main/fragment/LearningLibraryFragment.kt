/*
 * Shows one text of a LearningLibraryDetailBean passed in through newInstance's arguments.
 * initView reads the bean back as a Serializable and picks which of its texts to show by the type
 * argument.
 */
package com.valdevik.hsjt.main.fragment

import androidx.core.os.bundleOf
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.LearningLibraryDetailBean
import com.valdevik.hsjt.core.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_learning_library.*

/**
 * One text page of a textbook: its introduction (type 1) or its table of contents (type 2).
 */
class LearningLibraryFragment : BaseFragment() {

    companion object Factory {
        fun newInstance(type: Int, bean: LearningLibraryDetailBean) = LearningLibraryFragment().apply {
            arguments = bundleOf("type" to type, "bean" to bean)
        }
    }

    override fun getLayoutId() = R.layout.fragment_learning_library

    override fun initView() {
        val bean = arguments?.getSerializable("bean") as LearningLibraryDetailBean
        // Any type other than 1, including a missing argument, shows the catalog.
        tv_content.text = if (arguments?.getInt("type") == 1) bean.textbook_info else bean.catalog
    }
}
