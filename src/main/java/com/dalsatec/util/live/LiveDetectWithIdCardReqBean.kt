package com.dalsatec.util.live

import kotlin.random.Random

/** The identity check after a passed liveness detection: the detection's token with the card number and name. */
class LiveDetectWithIdCardReqBean(
    val cardNo: String,
    val name: String,
    val token: String,
    val needAvatar: String,
    val picType: String,
    val dataId: String,
    val secretId: String = "YOUR_SECRET_ID",
    val businessId: String = "YOUR_BUSINESS_ID",
    val version: String = "v1",
    val timestamp: Long = System.currentTimeMillis(),
    val nonce: Int = Random.nextInt(1, Int.MAX_VALUE),
    val signatureMethod: String = "MD5"
)

/** The check's answer: [status] 1 is passed, otherwise [reasonType] tells why not. */
class LiveDetectResult(val status: Int = 0, val reasonType: Int? = null)
