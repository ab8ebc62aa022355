/*
 * Adds two things to a library QR capture screen: decoding a QR code from a picked image, and a
 * flashlight toggle. The image path runs in order: fromFile click, media permission request,
 * document picker, onActivityResult, path lookup, decoding, then handleAnalyzeSuccess or
 * handleAnalyzeFailed. Those two handlers put "result_type" and "result_data" into a result intent
 * and finish the activity. isLightOpen is the only state the flashlight code shares:
 * switchFlashLight changes it and refreshFlashIcon reads it. Callers start the screen through
 * startForResult and read the bundle in their own onActivityResult.
 */
package com.dalsatec.util.qr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.net.Uri
import android.util.Log
import com.dalsatec.doctor.R
import com.dalsatec.patient.databinding.ActivityCaptureBinding
import com.dalsatec.patient.util.MyToast
import com.dalsatec.util.file.FilePickHelper
import com.permissionx.guolindev.PermissionX
import com.xuexiang.xqrcode.XQRCode
import com.xuexiang.xqrcode.ui.CaptureActivity
import com.xuexiang.xqrcode.util.QRCodeAnalyzeUtils

class QRCaptureActivity : CaptureActivity() {

    private lateinit var binding: ActivityCaptureBinding
    /**
     * Starts false, so the first tap asks for the light to go on. Only switchFlashLight changes
     * it.
     */
    private var isLightOpen = false

    override fun getCaptureLayoutId(): Int {
        return R.layout.activity_capture
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // If the permission is denied, only a toast is shown and the capture screen stays open.
        binding.fromFile.setOnClickListener {
            val permissionList = mutableListOf<String>()
            // From API 33 reading images needs READ_MEDIA_IMAGES instead of the broad storage
            // permission, so the permission is chosen by SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            if (permissionList.isNotEmpty()) {
                PermissionX.init(this@QRCaptureActivity)
                    .permissions(permissionList)
                    .request { allGranted, _, _ ->
                        if (allGranted) {
                            // REQUEST_IMAGE is what lets onActivityResult pick out the picker's
                            // reply from other results.
                            startActivityForResult(
                                getDocumentPickerIntent("image/*"),
                                REQUEST_IMAGE
                            )
                        } else {
                            MyToast.showToast("读取媒体权限被您拒绝，无法进行图片识别")
                        }
                    }
            }
        }
        binding.light.setOnClickListener {
            switchFlashLight()
        }
        binding.ivBack.setOnClickListener {
            finish()
        }
    }

    override fun beforeCapture() {
        super.beforeCapture()
    }

    override fun onCameraInitFailed() {
        super.onCameraInitFailed()
    }

    override fun onCameraInitSuccess() {
        super.onCameraInitSuccess()
    }

    /**
     * 获取文件选择的意图
     * @param documentType 意图的文件类型
     */
    private fun getDocumentPickerIntent(documentType: String? = "image/*"): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        if (!documentType.isNullOrEmpty()) {
            intent.setType(documentType)
        } else {
            intent.setType("*/*")
        }
        return intent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without a picked image (cancelled, or no data uri), nothing is analysed and the screen stays open.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            val uri = data.data ?: return
            getAnalyzeQRCodeResult(uri)

        }
    }

    private fun getAnalyzeQRCodeResult(uri: Uri) {
        Log.d(TAG, "getAnalyzeQRCodeResult: $uri")
        // If the uri cannot be turned into a path, the method ends here: nothing is decoded, no
        // toast appears and the screen stays open.
        val filePath = FilePickHelper.getFilePath(this, uri)
        Log.d(TAG, "getAnalyzeQRCodeResult: $filePath")

        if (filePath != null) {
            // On success the bitmap and text go to handleAnalyzeSuccess. On failure a toast is
            // shown first, then handleAnalyzeFailed runs. Either way the screen closes.
            XQRCode.analyzeQRCode(filePath, object : QRCodeAnalyzeUtils.AnalyzeCallback {
                override fun onAnalyzeSuccess(bitmap: Bitmap, result: String) {
                    Log.i(TAG, "success: $result")
                    handleAnalyzeSuccess(bitmap, result)
                }

                override fun onAnalyzeFailed() {
                    Log.i(TAG, "failure: result")
                    MyToast.showToast("解析图片失败")
                    handleAnalyzeFailed()
                }
            })
        }
    }

    /**
     * Success and failure both finish with RESULT_OK, so callers must read "result_type" (1 here,
     * 2 on failure) instead of the result code. "result_data" carries the decoded text, which may
     * be null here, and the bitmap is not passed on.
     */
    override fun handleAnalyzeSuccess(bitmap: Bitmap?, result: String?) {

        val resultIntent = Intent()
        val bundle = Bundle()
        bundle.putInt("result_type", 1)
        bundle.putString("result_data", result)
        resultIntent.putExtras(bundle)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun handleAnalyzeFailed() {
        val resultIntent = Intent()
        val bundle = Bundle()
        bundle.putInt("result_type", 2)
        // On failure an empty string is stored, so the "result_data" key is always present for the
        // caller.
        bundle.putString("result_data", "")
        resultIntent.putExtras(bundle)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    private fun switchFlashLight() {
        // The flag is flipped first, so the library call and refreshFlashIcon both see the new
        // state; a failed switch flips it back.
        isLightOpen = !isLightOpen
        try {
            // Any RuntimeException from the library call, for example on hardware without a flash,
            // is undone in the catch. The icon is only refreshed after a switch that did not
            // throw.
            XQRCode.switchFlashLight(isLightOpen)
            refreshFlashIcon()
        } catch (e: RuntimeException) {
            isLightOpen = !isLightOpen
            e.printStackTrace()
            MyToast.showToast("设备不支持闪光灯")
        }
    }

    private fun refreshFlashIcon() {
        // While the light is on, the icon and label show the "off" drawable and text, offering the
        // next action rather than the current state.
        binding.light.setImageResource(
            if (isLightOpen) R.drawable.ic_capture_light_off else R.drawable.ic_capture_light_on
        )
        binding.lightText.text = if (isLightOpen) "关灯" else "开灯"


    }

    companion object {
        /**
         * 111 only has to differ from the other request codes this activity starts.
         */
        const val REQUEST_IMAGE = 111
        const val TAG = "QRCaptureActivity"

        /**
         * start.
         *
         * @param activity    The activity.
         * @param requestCode The requestCode.
         */
        fun startForResult(activity: Activity, requestCode: Int, theme: Int) {
            val intent = Intent(activity, QRCaptureActivity::class.java)
            intent.putExtra(KEY_CAPTURE_THEME, theme)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
