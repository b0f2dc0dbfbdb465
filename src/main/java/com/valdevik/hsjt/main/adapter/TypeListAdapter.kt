/*
 * Lists HomeClassicBean subjects by firstSubject. On a tap it writes that subject into UserSession
 * and only then finishes TypeListActivity, so the choice is stored before the picker closes.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.HomeClassicBean
import com.valdevik.hsjt.main.activity.TypeListActivity

/**
 * The subjects to choose from; a tap makes that subject the session's and closes the picker, as
 * the select mode of HomeClassicAdapter does.
 */
class TypeListAdapter : BaseQuickAdapter<HomeClassicBean, BaseViewHolder>(R.layout.item_simple_title),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: HomeClassicBean) {
        holder.setText(R.id.tv_title, item.firstSubject)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The same album value is stored as both the album and the current album, followed by the
        // subject name; all three are written before the activity is finished.
        UserSession.setAlbum(data[position].album)
        UserSession.setCurrentAlbum(data[position].album)
        UserSession.setFirstSubject(data[position].firstSubject)
        ActivityUtils.finishActivity(TypeListActivity::class.java)
    }
}
