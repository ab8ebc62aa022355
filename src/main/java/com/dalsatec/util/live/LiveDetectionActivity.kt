/*
 * Runs a face liveness check on the camera preview and then verifies that the face matches the ID
 * card this screen was started with. After the camera permission is granted, initData sets up the
 * AliveDetector and its listener. The listener moves the user through the actions listed in
 * mActions, keeping mCurrentCheckStepIndex and mCurrentActionType in step with the tip text, the
 * animation and the sound. On a pass, the detector's token is sent with the card number and name
 * through LiveDetectViewModel; the result goes to Flutter and a toast, and the screen then closes.
 * A timeout offers a retry that resets this shared state and restarts detection and the countdown
 * ring.
 */
package com.dalsatec.util.live

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.dalsatec.boost.FlutterEventUtil
import com.dalsatec.boost.IdCard
import com.dalsatec.doctor.R
import com.dalsatec.patient.base.BaseBindingActivity
import com.dalsatec.patient.databinding.ActivityLivenessDetectionBinding
import com.dalsatec.patient.util.MyToast
import com.dalsatec.util.common.showDialog
import com.netease.nis.alivedetected.ActionType
import com.netease.nis.alivedetected.AliveDetector
import com.netease.nis.alivedetected.DetectedListener
import com.permissionx.guolindev.PermissionX
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveDetectionActivity : BaseBindingActivity<ActivityLivenessDetectionBinding>() {
    companion object {
        /**
         * initView reads this extra back as an IdCard, so the Parcelable given to start should be
         * one.
         */
        const val ParcelableKey = "user"

        const val TAG = "LiveDetectionActivity"
        /**
         * setTipText shows this text in place of the SDK's TIP_FRONT_ERROR message.
         */
        private const val TIP_STRAIGHT_AHEAD = "请正对手机屏幕\n将面部移入框内"
        private const val TIP_BLINK_EYES = "眨眨眼"
        private const val TIP_OPEN_MOUTH = "张张嘴"
        private const val TIP_TURN_HEAD_TO_LEFT = "慢慢左转头"
        private const val TIP_TURN_HEAD_TO_RIGHT = "慢慢右转头"
        /**
         * Keys into stateTipMap, which onStateTipChanged uses to choose its custom tip for each
         * action.
         */
        private const val KEY_STRAIGHT_AHEAD = "straight_ahead"
        private const val KEY_BLINK_EYES = "blink_eyes"
        private const val KEY_OPEN_MOUTH = "open_mouth"
        private const val KEY_TURN_HEAD_TO_LEFT = "turn_head_to_left"
        private const val KEY_TURN_HEAD_TO_RIGHT = "turn_head_to_right"

        //正脸提示语（待检测人脸出现在手机屏幕正中位置）
        private const val TIP_FRONT_ERROR = "请移动人脸到摄像头视野中间"

        fun start(context: Context, parcelable: Parcelable) {
            val starter = Intent(context, LiveDetectionActivity::class.java)
                .putExtra(ParcelableKey, parcelable)
            // NEW_TASK lets start be called with a context that is not an Activity, such as the
            // application context.
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)

        }
    }

    override fun getViewBinding() = ActivityLivenessDetectionBinding.inflate(layoutInflater)

    private val viewModel by viewModels<LiveDetectViewModel>()

    private var idCard: IdCard? = null
    /**
     * Position in mActions of the action the user is doing now. It starts at 0 and is reset to 0
     * only by the timeout retry.
     */
    private var mCurrentCheckStepIndex = 0
    private var isDebug = false
    private var mAliveDetector: AliveDetector? = null
    /**
     * Fixed at true, so onStateTipChanged always takes the custom-tip branch.
     */
    private val isUsedCustomStateTip = true
    private val stateTipMap: MutableMap<String, String> = mutableMapOf<String, String>()
    private var mCurrentActionType = ActionType.ACTION_STRAIGHT_AHEAD
    /**
     * Stays empty until onActionCommands fills it. While it is empty, the step check in
     * onStateTipChanged (index < 0) never advances.
     */
    private var mActions = arrayOf<ActionType>()

    private var isOpenVoice = true
    /**
     * One player is reused for every prompt. playSound resets it before each clip, and onDestroy
     * releases it.
     */
    private val mPlayer = MediaPlayer()

    override fun initView() {
        idCard = intent.getParcelableExtra(ParcelableKey)

        binding.imgBtnBack.setOnClickListener {
            finish()
        }
        binding.ivVoice.setOnClickListener {
            // Only affects clips played after this point. A clip that is already playing keeps
            // going.
            isOpenVoice = !isOpenVoice
            if (isOpenVoice) binding.ivVoice.setImageResource(R.mipmap.ico_voice_open_2x) else binding.ivVoice.setImageResource(
                R.mipmap.ico_voice_close_2x
            )
        }

        //Android 6.0+动态检测摄像头权限是否被拒绝
        PermissionX.init(this).permissions(Manifest.permission.CAMERA)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    //已授权摄像头权限，进行初始化和检测动作
                    initData()
                } else {
                    // On denial only a toast is shown. The detector is never set up and the screen
                    // stays open until the user leaves.
                    MyToast.showToast("摄像头权限被您拒绝，无法进行实人认证")
                }
            }
    }

    private fun initData() {
        // The order matters: debug mode, init bound to surfaceView, listener, timeout, then
        // startDetect and finally the countdown ring, which starts at the same moment as
        // detection.
        mAliveDetector = AliveDetector.getInstance()
        mAliveDetector?.setDebugMode(isDebug)
        mAliveDetector?.init(this, binding.surfaceView, "YOUR_BUSINESS_ID")
        mAliveDetector?.setSensitivity(0)
        mAliveDetector?.setDetectedListener(object : DetectedListener {
            /**
             * SDK 初始化完成，回调初始化结果
             * @param isInitSuccess true初始化成功
             */
            override fun onReady(isInitSuccess: Boolean) {
                if (!isInitSuccess) MyToast.showToast("活体检测引擎初始化失败")
            }

            /**
             * 校验动作命令，检测到人脸后回调
             */
            override fun onActionCommands(actionTypes: Array<ActionType>) {
                // Replaces the action list but leaves mCurrentCheckStepIndex unchanged.
                mActions = actionTypes
            }

            /**
             * 更新检测阶段的提示状态
             * @param actionType  当前索引 actionType
             * @param stateTip    当前索引的阶段提示文字（推荐使用actionType自己带的actionTip）
             */
            override fun onStateTipChanged(actionType: ActionType, stateTip: String) {
                Log.d(
                    TAG,
                    "actionType:${actionType.actionTip} stateTip:$actionType CurrentCheckStepIndex:$mCurrentCheckStepIndex"
                )
                // Worked example with three actions: the first ACTION_PASSED raises the index from
                // 0 to 1, and step 1's animation and sound are shown. The third pass makes the
                // index 3, which is not below 3, so nothing changes.
                if (actionType === ActionType.ACTION_PASSED && actionType.actionID != mCurrentActionType.actionID) {
                    //一个动作完成后，自动进入下个动作
                    if (++mCurrentCheckStepIndex < mActions.size) {
                        updateGif(mCurrentCheckStepIndex)
                        if (isOpenVoice) playSounds(mCurrentCheckStepIndex)
                        // mCurrentActionType is updated after the animation and sound, so both
                        // follow the new index rather than the old type.
                        mCurrentActionType = mActions[mCurrentCheckStepIndex]
                    }
                }
                if (isUsedCustomStateTip) {
                    when (actionType) {
                        // Facing straight ahead clears any error overlay.
                        ActionType.ACTION_STRAIGHT_AHEAD -> {
                            //正脸
                            setTipText("", false)
                        }
                        ActionType.ACTION_BLINK_EYES -> setTipText(
                            stateTipMap[KEY_BLINK_EYES],
                            false
                        )
                        ActionType.ACTION_OPEN_MOUTH -> setTipText(
                            stateTipMap[KEY_OPEN_MOUTH],
                            false
                        )
                        ActionType.ACTION_TURN_HEAD_TO_LEFT -> setTipText(
                            stateTipMap[KEY_TURN_HEAD_TO_LEFT],
                            false
                        )
                        ActionType.ACTION_TURN_HEAD_TO_RIGHT -> setTipText(
                            stateTipMap[KEY_TURN_HEAD_TO_RIGHT],
                            false
                        )
                        // ACTION_ERROR and every other type, ACTION_PASSED included, show the
                        // SDK's stateTip with the error overlay.
                        ActionType.ACTION_ERROR -> setTipText(stateTip, true)
                        else -> setTipText(stateTip, true)
                    }
                } else {
                    //如果使用SDK内部的stateTip，只需判断ACTION_ERROR，其余都传stateTip
                    if (actionType === ActionType.ACTION_ERROR) {
                        setTipText(stateTip, true)
                    } else {
                        setTipText(stateTip, false)
                    }
                }
            }

            /**
             * 活体检测通过回调，token需调服务端进行查询验证
             * @param token 获取检测结果专用凭证
             */
            override fun onPassed(isPassed: Boolean, token: String) {
                if (isPassed) {
                    Log.d(TAG, "活体检测通过,token is:$token")
                    // Detection is stopped before the identity query begins.
                    mAliveDetector?.stopDetect()
                    //根据token到后端查询实名认证
                    successToken = token
                    // observe inside getLiveDetectWithIdCard must run on the main thread, so the
                    // query is posted there from the listener.
                    runOnUiThread {
                        getLiveDetectWithIdCard(successToken)
                    }
                } else {
                    Log.e(TAG, "活体检测不通过,token is:$token")
                    // The token is only logged. The user sees a failure toast and the screen
                    // closes.
                    jump2FailureActivity(token)
                }
            }

            /**
             * 检测过程中出错的回调
             * @param code  错误码
             * @param msg   错误描述
             * @param token 获取检测结果专用凭证
             */
            override fun onError(code: Int, msg: String, token: String) {
                Log.e(TAG, "listener [onError] 活体检测出错,原因:$msg token:$token")
                jump2FailureActivity(token)
            }

            /**
             * 检测超时回调
             * 弹出对话框，可自定义选择操作，提供“重试”和“返回”。
             */
            override fun onOverTime() {
                // "Retry" restores the state to the first step and restarts detection; "Back"
                // closes the screen.
                showDialog("检测超时",
                    "请在规定时间内完成动作",
                    "重试",
                    "返回",
                    { _, _ ->
                        mCurrentCheckStepIndex = 0
                        // mActions is kept, so the retry walks through the same action list from
                        // index 0.
                        mCurrentActionType = ActionType.ACTION_STRAIGHT_AHEAD
                        binding.tvTip.text = ""
                        resetGif()
                        // The countdown ring restarts together with the detector so the two stay
                        // in sync.
                        binding.pvCountTime.startCountTimeAnimation()
                        mAliveDetector?.startDetect()
                    }
                ) { _, _ -> finish() }
            }

            override fun onCheck() {}
        })
        // This call replaces the sensitivity of 0 set earlier, so detection starts with
        // sensitivity 1.
        mAliveDetector?.setSensitivity(1)
        //开启活体检测功能
        mAliveDetector?.timeOut = 30000 //设置检测超时时间，30s
        mAliveDetector?.startDetect()
        initCountTimeView()
    }

    private fun initCountTimeView() {
        binding.pvCountTime.setStartAngle(0f)
        binding.pvCountTime.startCountTimeAnimation()
    }

    /**
     * 设定提示信息
     *
     * @param tip  提示信息
     * @param isErrorType 是否是错误类型
     */
    private fun setTipText(tip: String?, isErrorType: Boolean) {
        // Callers include detector callbacks, so the view changes are posted to the UI thread.
        runOnUiThread {
            if (isErrorType) {
                // Example: an error tip equal to TIP_FRONT_ERROR is shown as TIP_STRAIGHT_AHEAD;
                // any other error text is shown as it is.
                if (TIP_FRONT_ERROR == tip) {
                    binding.tvErrorTip.setText(TIP_STRAIGHT_AHEAD)
                } else {
                    binding.tvErrorTip.setText(tip)
                }
                binding.viewTipBackground.visibility = View.VISIBLE
                binding.blurView.visibility = View.VISIBLE
            } else {
                // A non-error tip hides the overlay and empties the error text; the tip text
                // itself is not shown.
                binding.viewTipBackground.visibility = View.INVISIBLE
                binding.blurView.visibility = View.INVISIBLE
                binding.tvErrorTip.text = ""
            }
        }
    }

    private fun resetGif() {
        // Only the picture is reset. The retry path clears tvTip itself.
        runOnUiThread { binding.gifAction.setImageResource(R.mipmap.pic_front_2x) }
    }

    /**
     * 根据当前动作更新GIF
     *
     * @param currentActionIndex 当前动作的编号
     */
    private fun updateGif(currentActionIndex: Int) {
        // Runs on the main dispatcher so it can be called from the listener thread.
        CoroutineScope(Dispatchers.Main).launch {
            // currentActionIndex must be below mActions.size; the only caller checks this before
            // calling.
            when (mActions[currentActionIndex]) {
                ActionType.ACTION_TURN_HEAD_TO_LEFT -> {
                    binding.tvTip.setText(TIP_TURN_HEAD_TO_LEFT)
                    binding.gifAction.setImageResource(R.drawable.turn_left)
                }
                ActionType.ACTION_TURN_HEAD_TO_RIGHT -> {
                    binding.tvTip.setText(TIP_TURN_HEAD_TO_RIGHT)
                    binding.gifAction.setImageResource(R.drawable.turn_right)
                }
                ActionType.ACTION_OPEN_MOUTH -> {
                    binding.tvTip.setText(TIP_OPEN_MOUTH)
                    binding.gifAction.setImageResource(R.drawable.open_mouth)
                }
                ActionType.ACTION_BLINK_EYES -> {
                    binding.tvTip.setText(TIP_BLINK_EYES)
                    binding.gifAction.setImageResource(R.drawable.open_eyes)
                }
                else -> {
                    // Any other action shows the front-facing picture with no tip.
                    binding.tvTip.setText("")
                    binding.gifAction.setImageResource(R.mipmap.pic_front_2x)
                }
            }
        }
    }

    /**
     * 根据当前动作播放提示音频
     *
     * @param currentActionIndex 当前动作的编号
     */
    private fun playSounds(currentActionIndex: Int) {
        // Same action mapping as updateGif, but actions not listed here play no sound.
        when (mActions[currentActionIndex]) {
            ActionType.ACTION_TURN_HEAD_TO_LEFT -> {
                val assetFileDescriptor = getAssetFileDescriptor("turn_head_to_left.wav")
                // A null descriptor means the asset could not be opened, so that step is silent.
                if (assetFileDescriptor != null) playSound(assetFileDescriptor)
            }
            ActionType.ACTION_TURN_HEAD_TO_RIGHT -> {
                val assetFileDescriptor = getAssetFileDescriptor("turn_head_to_right.wav")
                if (assetFileDescriptor != null) playSound(assetFileDescriptor)
            }
            ActionType.ACTION_OPEN_MOUTH -> {
                val assetFileDescriptor = getAssetFileDescriptor("open_mouth.wav")
                if (assetFileDescriptor != null) playSound(assetFileDescriptor)
            }
            ActionType.ACTION_BLINK_EYES -> {
                val assetFileDescriptor = getAssetFileDescriptor("blink_eyes.wav")
                if (assetFileDescriptor != null) playSound(assetFileDescriptor)
            }
            else -> {}
        }
    }

    private fun setTextViewFocus(tv: TextView) {
        tv.setBackgroundResource(R.drawable.circle_tv_focus)
    }

    private fun setTextViewUnFocus(tv: TextView) {
        tv.setBackgroundResource(R.drawable.circle_tv_un_focus)
    }

    /**
     * 打开音频文件
     *
     * @param assetsPath assets中的文件名
     * @return 文件对象
     */
    private fun getAssetFileDescriptor(assetsPath: String): AssetFileDescriptor? {
        try {
            // openFd throws IOException for missing or compressed assets. It is caught here and
            // null is returned.
            return application.assets.openFd(assetsPath)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(TAG, "getAssetFileDescriptor error$e")
        }
        return null
    }

    /**
     * 播放音频
     *
     * @param fileDescriptor 音频文件
     */
    private fun playSound(fileDescriptor: AssetFileDescriptor) {
        try {
            // reset puts a used player back into a state where a new data source can be set.
            // prepare is synchronous and runs on the calling thread.
            mPlayer.reset()
            // The offset and length select this clip's bytes within the asset file.
            mPlayer.setDataSource(
                fileDescriptor.fileDescriptor,
                fileDescriptor.startOffset,
                fileDescriptor.length
            )
            mPlayer.prepare()
            mPlayer.start()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(TAG, "playSound error$e")
        } finally {
            // The descriptor is closed whether or not playback started.
            fileDescriptor.close()
        }
    }

    /**
     * 提示检测失败并关闭页面
     */
    private fun jump2FailureActivity(token: String) {
        // Shows a toast and closes the screen without using the token.
        MyToast.showToast("活体检测失败")
        finish()
    }

    override fun onDestroy() {
        // The detector is stopped and destroyed, and the player released, before the activity
        // itself is torn down.
        mAliveDetector?.stopDetect()
        mAliveDetector?.destroy()
        mPlayer.release()
        super.onDestroy()
    }

    /**
     * Set in onPassed just before it is passed to getLiveDetectWithIdCard.
     */
    private var successToken: String = ""

    /**
     * 实人认证不通过的原因
     */
    private val errorMap = mapOf(
        2 to "活体通过，姓名身份证号一致，人脸比对非同一人",
        3 to "活体通过，姓名身份证号不一致",
        4 to "活体不通过",
        5 to "活体检测超时或出现异常",
        6 to "活体通过，查无此身份证",
        7 to "活体通过，库中无此身份证照片",
        8 to "活体通过，人脸照过大",
        9 to "活体通过，权威数据源出现异常",
        10 to "疑似攻击，建议拦截",
        11 to "检测对象为未成年人"
    )

    private fun getLiveDetectWithIdCard(token: String) {
        // Without an IdCard no query is made and the screen stays open.
        idCard ?: return
        // Both the card number and the name must be non-null; `!!` throws if either is missing.
        val icNo = idCard!!.idCard!!
        val fullName = idCard!!.name!!
        // needAvatar is sent as the string "true", while picType and dataId are empty strings.
        val detectWithIdCard = LiveDetectWithIdCardReqBean(
            cardNo = icNo,
            name = fullName,
            token = token,
            needAvatar = "true",
            picType = "",
            dataId = ""
        )
        // The request is flattened into a string map. secretId, businessId, version,
        // signatureMethod, timestamp and nonce come from the request bean's own values, and the
        // numbers become strings.
        val map = mutableMapOf<String, String>()
        with(detectWithIdCard) {
            map["secretId"] = secretId
            map["businessId"] = businessId
            map["version"] = version
            map["timestamp"] = timestamp.toString()
            map["nonce"] = nonce.toString()
            map["signatureMethod"] = signatureMethod
            map["cardNo"] = cardNo
            map["name"] = name
            map["token"] = token
            map["needAvatar"] = needAvatar
            map["picType"] = picType
            map["dataId"] = dataId
        }
        Log.i("LiveDetectViewModel", map.toString())
        //签名由服务端用其保存的密钥生成，客户端不持有密钥
        viewModel.getLiveDetectWithIdCard(map).observe(this@LiveDetectionActivity) {
            if (it.first) {
                it.second?.let { data ->
                    if (data.status == 1) {
                        FlutterEventUtil.realPersonAuthResult(true, "认证通过")
                        MyToast.showToast("认证通过")
                    } else {
                        // reasonType is looked up in errorMap. Codes without an entry, and a null
                        // reasonType, show no message.
                        data.reasonType?.let { type ->
                            errorMap[type]?.let { msg ->
                                MyToast.showToast(msg, isError = true)
                            }
                        }
                    }
                }
            }
            // The screen closes after every emitted result, whether it passed, failed or came back
            // empty.
            finish()
        }
    }
}
