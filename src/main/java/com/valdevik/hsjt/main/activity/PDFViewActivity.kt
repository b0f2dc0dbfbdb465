/*
 * Shows a remote document inside this activity. The URL and file name come from the intent's data
 * URI query or, failing that, from extras, and the URL must end in an accepted document suffix.
 * The file lives under the app's external "pdf" directory. A background check asks
 * XDownloadManager whether that file is already complete: if so it is rendered at once, otherwise
 * a download starts whose listener renders the file or closes the screen. On destroy the reader is
 * stopped and the recorded download task is paused.
 */
package com.valdevik.hsjt.main.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.ycbjie.webviewlib.FileReaderView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.utils.XDownloadListener
import com.valdevik.hsjt.core.utils.XDownloadManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.matchParent
import java.io.File

class PDFViewActivity:BaseActivity(){

    companion object {
        /**
         * The default empty fileName makes initView fall back to the last path segment of the URL.
         */
        fun start(context: Context, url:String,fileName:String=""){
            val intent=Intent(context,PDFViewActivity::class.java)
            intent.putExtra("url",url)
            intent.putExtra("fileName",fileName)
            context.startActivity(intent)
        }
    }
    /**
     * Holds the id returned by start_download so onDestroy can pause it; it stays 0 when the file
     * was already complete.
     */
    private var taskId:Int=0

    /**
     * Cancelling the dialog, for example with the back key, closes the activity, while touches
     * outside it are ignored.
     */
    private val progressDialog:ProgressDialog by lazy {
        ProgressDialog(this).apply {
            setMessage("加载中,请稍候...")
            setCanceledOnTouchOutside(false)
            setCancelable(true)
            setOnCancelListener {
                finish()
            }
        }
    }
    private val rootView by lazy {
        FrameLayout(this).also {
            it.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    override fun getContentView(): Any? {
        return rootView
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    /**
     * Stops the reader before removing the views so it is not left running after the activity
     * goes.
     */
    private fun releaseReader(){
        rootView.findViewById<FileReaderView>(R.id.documentReaderView)?.run {
            stop()
        }
        rootView.removeAllViews()
    }

    override fun initView() {
        setToolbar("PDF讲稿",true)

        val url: String
        var fileName: String
        // Query parameters of a data URI take priority over the extras that start puts in.
        if(intent.data!=null){
            url=intent.data?.getQueryParameter("url") ?: ""
            fileName= intent.data?.getQueryParameter("fileName") ?: ""
        }else {
            url = intent.getStringExtra("url") ?: ""
            fileName = intent.getStringExtra("fileName") ?: ""
        }

        if(url.isEmpty()){
            finish()
            return
        }

        if(!isDocumentFile(url)){
            finish()
            return
        }


        if(fileName.isEmpty()){
            fileName=url.split("/")[url.split("/").size-1]
        }

        val baseDir=getExternalFilesDir("pdf")!!
        val file=File("${baseDir.absolutePath}/${fileName}")
        // Rejects names such as "../x.pdf" whose canonical path leaves baseDir; appending the
        // separator also stops a sibling folder like "pdf2" from matching the prefix.
        if(!file.canonicalPath.startsWith(baseDir.canonicalPath+File.separator)){
            finish()
            return
        }
        // isComplete runs off the main thread, and loadPdf switches back to the UI thread by
        // itself.
        doAsync {
            if(XDownloadManager.getInstance().isComplete(url,file.absolutePath)){
                loadPdf(file.absolutePath)
            }else{
                uiThread {
                    taskId=XDownloadManager.getInstance().start_download(url, file.absolutePath,object : XDownloadListener(){
                        override fun started(task: BaseDownloadTask) {
                            LogUtils.d("${task.id}开始下载")
                            try {
                                if(!progressDialog.isShowing){
                                    progressDialog.show()
                                }
                            }catch (e:Exception){
                               e.printStackTrace()
                            }

                        }

                        override fun downloaded(task: BaseDownloadTask) {
                            loadPdf(task.targetFilePath)
                            LogUtils.d("下载完成")
                        }

                        // Any download failure ends the screen after hiding the dialog, so no
                        // partial file is shown.
                        override fun error(task: BaseDownloadTask, e: Throwable) {
                            ToastUtils.showShort("文件加载错误")
                            progressDialog.dismiss()
                            finish()
                            LogUtils.d("error taskId:${task.id},e:${e.localizedMessage}")
                        }

                    })
                }
            }
        }

    }

    override fun onDestroy() {
        releaseReader()
        XDownloadManager.getInstance().pause_single(taskId)
        super.onDestroy()
    }

    private fun loadPdf(filePath:String){

        val file=File(filePath)

        // Inflating and adding the view must run on the main thread, because loadPdf can be
        // reached from the doAsync block.
        uiThread {
            val pdfView=View.inflate(this, R.layout.pdf_tencent_tbs,null)
            val documentReaderView=pdfView.findViewById<FileReaderView>(R.id.documentReaderView)
            rootView.addView(pdfView)
            documentReaderView.show(file.absolutePath)
            if(progressDialog.isShowing){
                progressDialog.dismiss()
            }
        }
    }

    private fun isDocumentFile(url: String?): Boolean {
        if (null == url) {
            return false
        }
        // A plain case-sensitive suffix match, so "FILE.PDF" is rejected while anything ending in
        // "attach" is accepted.
        return url.endsWith("xlsx") || url.endsWith("xls")
                || url.endsWith("doc") || url.endsWith("docx")
                || url.endsWith("ppt") || url.endsWith("pptx")
                || url.endsWith("txt") || url.endsWith("attach")
                || url.endsWith("pdf")
    }
}
