package com.valdevik.hsjt.core.utils

import com.liulishuo.filedownloader.FileDownloader
import com.valdevik.hsjt.core.Initial

import java.io.File

/**
 * Downloads files to a given path with FileDownloader, which is set up on first use.
 */
class XDownloadManager private constructor() {

    /**
     * Whether the file of url is already complete at path. FileDownloader writes to a temporary
     * file and gives it the final name only when the download is done, so a file at path is
     * complete. It reads the disk, so call it off the main thread.
     */
    fun isComplete(url: String, path: String): Boolean = File(path).exists()

    /**
     * Starts downloading url to path and returns the task id, which pause_single takes.
     */
    fun start_download(url: String, path: String, listener: XDownloadListener): Int =
        FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start()

    /**
     * Pauses the task with id, so its listener is told nothing more.
     */
    fun pause_single(id: Int) {
        // The file written so far stays, and its listener gets no further callbacks.
        FileDownloader.getImpl().pause(id)
    }

    companion object {
        /**
         * setup runs once, before the first instance, because every method here goes through
         * FileDownloader.getImpl().
         */
        private val manager by lazy {
            // Initial.context is the application context, so no screen is held.
            FileDownloader.setup(Initial.context)
            XDownloadManager()
        }

        fun getInstance(): XDownloadManager = manager
    }
}
