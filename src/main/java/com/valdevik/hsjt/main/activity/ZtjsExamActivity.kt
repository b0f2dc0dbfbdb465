/*
 * Lists the exams of one type, page by page, for a type code and title passed in the launching
 * intent. start() puts both extras on the intent, and the lazy properties read them the first time
 * they are used. That puts the title on the toolbar in initViewAfterView and sends the code with
 * each request. BaseListActivity calls loadData, and both the success and the error path end with
 * loadFinished and a success status.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.HotExamBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.TestCenterAdapter

class ZtjsExamActivity :
    BaseListActivity() {

    /**
     * getStringExtra gives null when the intent lacks this extra, for example when the activity is
     * started some other way than through start().
     */
    private val typeCode by lazy {
        intent.getStringExtra("typeCode")
    }

    private val title by lazy {
        intent.getStringExtra("title")
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(title, true)
    }

    private val adapter = TestCenterAdapter()
    override fun getAdapter(): TestCenterAdapter {
        return adapter
    }

    private val api by lazy {
        RetrofitClient.getInstance().create(TestCenterApi::class.java)
    }

    override fun loadData(clearData: Boolean) {
        // currentPage is read from the base class when loadData runs, so the page sent is whatever
        // the base class set before the call.
        launchNet(api.getExamListByTypeCodeAsync(exam_type_code = typeCode, page = currentPage),
            object : ToastDialogCallback<List<HotExamBean.Data>>() {
                override fun onSuccess(result: List<HotExamBean.Data>) {
                    if (clearData) {
                        adapter.data.clear()
                    }
                    adapter.addData(result)
                    // More pages are signalled only while results keep coming: a page of 10 items
                    // passes true, and an empty list passes false.
                    loadFinished(result.isNotEmpty())
                    viewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                }

                // After the default error handling, loadFinished(false) still runs and the status
                // is still set to success. The list keeps its current rows instead of switching to
                // an error view.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                    viewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                }
            }, scope)

    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }


    companion object {
        /**
         * These extra keys must match the ones read by the typeCode and title properties.
         */
        fun start(context: Context, typeCode: String, title: String) {
            val intent = Intent(context, ZtjsExamActivity::class.java)
            intent.putExtra("typeCode", typeCode)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
