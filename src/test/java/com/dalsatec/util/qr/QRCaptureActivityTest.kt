/*
 * Drives the QR scan screen's pick-from-album path under Robolectric with native graphics, so
 * bitmaps hold real pixels that can be written and decoded. openAlbum launches the screen from a
 * plain host activity, optionally toggles the light, taps the album button and answers the picker
 * with the given result. pick first writes a bitmap to a PNG file, checks that the screen finishes
 * with RESULT_OK and returns its result intent for the tests to read.
 */
package com.dalsatec.util.qr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalsatec.doctor.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCaptureActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the screen as the Flutter side does, picks [image] from the album and returns the screen's result. */
    private fun pick(image: Bitmap, flipLight: Boolean = false): Intent {
        // PNG ignores the quality value but is lossless, so every module of the code survives the
        // trip through the file.
        val file = File(app.cacheDir, "picked.png").apply { outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val activity = openAlbum(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)), flipLight)
        assertEquals(true, activity.isFinishing)
        // The screen returns RESULT_OK even when decoding fails; result_type tells the outcome.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    /** Starts the screen, opens the album and hands back [result] as the picker's answer. */
    private fun openAlbum(resultCode: Int, result: Intent, flipLight: Boolean = false): QRCaptureActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Uses request code 7. The screen is then built from the intent the host started, so it
        // gets the extras that startForResult set.
        QRCaptureActivity.startForResult(host, 7, 0)
        val activity = Robolectric.buildActivity(QRCaptureActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        if (flipLight) {
            activity.findViewById<View>(R.id.light).performClick()
            assertEquals("关灯", activity.findViewById<TextView>(R.id.light_text).text)
        }
        // Granted after the light toggle and before the album tap, so the tap leads straight to
        // the picker asserted below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        activity.findViewById<View>(R.id.from_file).performClick()
        // Runs anything the tap posted before the picker intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Delivers resultCode and result to the screen as the picker's answer.
        shadowOf(activity).receiveResult(picker.intent, resultCode, result)
        return activity
    }

    @Test
    fun pickedImageWithQrCodeReturnsItsText() {
        val matrix = QRCodeWriter().encode("doctor:1001", BarcodeFormat.QR_CODE, 200, 200)
        val image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // BitMatrix is indexed x first, then y, so each set module becomes a black pixel at the
        // same position.
        for (x in 0 until 200) for (y in 0 until 200) image.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val result = pick(image, flipLight = true)
        // A found code gives type 1 with its text; the blank image in the next test gives type 2,
        // an empty string and a toast.
        assertEquals(1, result.getIntExtra("result_type", 0))
        assertEquals("doctor:1001", result.getStringExtra("result_data"))
    }

    @Test
    fun pickedImageWithoutCodeFails() {
        val result = pick(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        assertEquals("解析图片失败", ShadowToast.getTextOfLatestToast())
        assertEquals(2, result.getIntExtra("result_type", 0))
        assertEquals("", result.getStringExtra("result_data"))
    }

    @Test
    fun albumLeftWithoutAnImageKeepsTheScreenOpen() {
        // A cancelled picker returns without finishing the screen.
        assertEquals(false, openAlbum(Activity.RESULT_CANCELED, Intent()).isFinishing)
    }
}
