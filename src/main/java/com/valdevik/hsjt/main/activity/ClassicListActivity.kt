/*
 * Shows a paged list of courses or exam entries for one category code, chosen by the "type" extra
 * given to start. loadData picks the exam or course request for currentPage. Each success callback
 * clears the adapter on refresh, wraps every result item in a ClassicListBean, appends it, calls
 * loadFinished and marks the status view as success. A search header is added only when a typeCode
 * extra is present, and tapping it opens SearchActivity with the current type and code.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.ClassicListBean
import com.valdevik.hsjt.bean.ExamSubjectListBean
import com.valdevik.hsjt.bean.MoreCourseBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.ClassicListAdapter

class ClassicListActivity : BaseListActivity() {

	companion object {
		/**
		 * With the default "courseSearch", loadData fetches courses; "examSearch" switches it to
		 * the exam request.
		 */
		fun start(context: Context, typeCode: String, title: String, type: String = "courseSearch") {
			val intent = Intent(context, ClassicListActivity::class.java)
			intent.putExtra("typeCode", typeCode)
			intent.putExtra("title", title)
			intent.putExtra("type", type)
			context.startActivity(intent)
		}
	}

	private val api: HomeApi by lazy {
		RetrofitClient.getInstance().create(HomeApi::class.java)
	}
	private val headView: View by lazy {
		View.inflate(getActivity(), R.layout.head_search, null)
	}
	private val typeCode: String? by lazy { intent.getStringExtra("typeCode") }
	private val title: String? by lazy { intent.getStringExtra("title") }
	/**
	 * Set from the intent in initViewAfterView; any value other than "examSearch" leads to the
	 * course request.
	 */
	private var type: String = "courseSearch"

	override fun initViewAfterView() {
		super.initViewAfterView()

		type = intent.getStringExtra("type") ?: "courseSearch"
		setToolbar(title ?: getString(R.string.more_courses), true)

		// Without a typeCode, the divider and search header are skipped.
		typeCode ?: return
		com.valdevik.hsjt.ImageLoader.addDivider(recyclerView, getActivity(), 1.0f)
		// The search entry heads the list.
		adapter.addHeaderView(headView)
	}

	override fun loadData(refresh: Boolean) {
		if (type == "examSearch") {
			loadExams(refresh)
		} else {
			loadCourses(refresh)
		}
	}

	override fun setListener() {
		headView.findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
			// Passes the current type, which loadCourses sets to "courseSearch" on each success.
			SearchActivity.start(getActivity(), type, typeCode!!)
		}
	}

	private val adapter = ClassicListAdapter()

	private fun loadCourses(refresh: Boolean) {
		// Only first_subject carries the code; the other filters are sent empty.
		launchNet(
			api.moreClassciCoursesAsync(page = currentPage, first_subject = typeCode!!, second_subject = "", public_time = ""),
			object : ToastDialogCallback<MoreCourseBean>() {
				override fun onSuccess(result: MoreCourseBean) {
					// On refresh, old rows are dropped before appending; on later pages, rows
					// accumulate.
					if (refresh) adapter.data.clear()
					type = "courseSearch"
					for (item in result.list) {
						// Course rows pass 8 as the first argument, while exam rows pass isExam
						// there.
						val classicListBean = ClassicListBean(8, item)
						adapter.addData(classicListBean)
					}
					findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
					loadFinished(true)
				}
				// The base handler runs first, then the load is marked failed, and the status view
				// is still set to success.
				override fun onError(e: RequestException) {
					super.onError(e)
					loadFinished(false)
					findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
				}
			},
			scope
		)
	}

	/**
	 * Returns the same adapter instance that initViewAfterView adds the header to.
	 */
	override fun getAdapter(): ClassicListAdapter = adapter
	override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(getActivity())

	private fun loadExams(refresh: Boolean) {
		launchNet(
			api.getExamListAsync(page = currentPage, examTypeEname = typeCode!!, typecode = typeCode!!),
			object : ToastDialogCallback<ExamSubjectListBean>() {
				override fun onSuccess(result: ExamSubjectListBean) {
					if (refresh) adapter.data.clear()
					// isExam selects the source list: 0 reads subjectList and 1 reads examList.
					// Any other value adds no rows but still finishes the load.
					if (result.isExam == 0) {
						for (item in result.subjectList) {
							val classicListBean = ClassicListBean(result.isExam, subject = item)
							adapter.addData(classicListBean)
						}
					} else if (result.isExam == 1) {
						for (item in result.examList) {
							val classicListBean = ClassicListBean(result.isExam, exam = item)
							adapter.addData(classicListBean)
						}
					}
					loadFinished(true)
					findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
				}
				override fun onError(e: RequestException) {
					super.onError(e)
					loadFinished(false)
					findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
				}
			},
			scope
		)
	}

	override fun hasToolbar(): Boolean = true

}
