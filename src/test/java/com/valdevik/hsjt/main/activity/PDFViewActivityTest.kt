package com.valdevik.hsjt.main.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.liulishuo.filedownloader.services.FileDownloadService
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.latestToast
import com.valdevik.hsjt.waitUntil
import com.ycbjie.webviewlib.FileReaderView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Course documents: downloaded once into the app's files and handed to the reader; a failed
 * download says so. The documents' fixed host is reached through the stand-in as the HTTP proxy.
 */
@RunWith(RobolectricTestRunner::class)
class PDFViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // As the proxy, the test backend also answers the documents' fixed host.
        TestBackend.start(asProxy = true)
        // The system would bind the downloader's service; here it runs in the test's process.
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        // Binding to the downloader's component then hands back this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
    }

    @After
    fun tearDown() = TestBackend.stop()

    /** Waits while the main looper's clock moves on: the downloader posts its news with a delay. */
    private fun waitFor(condition: () -> Boolean) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    /** The viewer as PDFAdapter opens it. */
    private fun open(url: String) = Robolectric.buildActivity(PDFViewActivity::class.java,
        Intent(app, PDFViewActivity::class.java).putExtra("url", url).putExtra("fileName", "")).setup()

    @Test
    fun documentIsDownloadedOnceAndAFailedDownloadSaysSo() {
        // The download fails, so the viewer shows a toast and closes.
        val failed = open("http://res.example/C02.pdf").get() // C02 has slides only
        waitFor { failed.isFinishing }
        assertEquals("文件加载错误", latestToast())

        // The document is saved under the "pdf" external files dir by the URL's last segment:
        // "…/C01.pdf" becomes pdf/C01.pdf.
        val file = File(app.getExternalFilesDir("pdf"), "C01.pdf")
        val first = open("http://res.example/C01.pdf")
        waitFor { first.get().findViewById<FileReaderView>(R.id.documentReaderView) != null }
        assertEquals(file.absolutePath, first.get().findViewById<FileReaderView>(R.id.documentReaderView).filePath)
        assertTrue(file.readText().contains("C01 pdf"))
        // The first viewer is destroyed before the second opens, so only the file on disk is
        // shared.
        first.pause().stop().destroy()

        TestBackend.stop() // nothing can be downloaded now: the file already there is shown
        val again = open("http://res.example/C01.pdf").get()
        waitFor { again.findViewById<FileReaderView>(R.id.documentReaderView) != null }
        assertEquals(file.absolutePath, again.findViewById<FileReaderView>(R.id.documentReaderView).filePath)
    }
}
