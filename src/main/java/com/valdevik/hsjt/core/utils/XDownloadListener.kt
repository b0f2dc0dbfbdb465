package com.valdevik.hsjt.core.utils

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

/**
 * A download listener that only asks for what the screens use: started (optional), downloaded and
 * error. The callbacks run on the main thread.
 */
abstract class XDownloadListener : FileDownloadListener() {

    /**
     * pending, progress, paused and warn are ignored. error is not overridden here, so each
     * subclass must handle it.
     */
    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun warn(task: BaseDownloadTask) {}

    /**
     * Subclasses implement downloaded instead of completed.
     */
    override fun completed(task: BaseDownloadTask) {
        downloaded(task)
    }

    /**
     * The file is complete at task.targetFilePath.
     */
    abstract fun downloaded(task: BaseDownloadTask)
}
