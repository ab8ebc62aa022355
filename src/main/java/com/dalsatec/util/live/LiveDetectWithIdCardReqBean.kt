package com.dalsatec.util.live

import java.security.MessageDigest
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
    val signatureMethod: String = "MD5",
    var signature: String = ""
)

/** The check's answer: [status] 1 is passed, otherwise [reasonType] tells why not. */
class LiveDetectResult(val status: Int = 0, val reasonType: Int? = null)

/** MD5 (hex) of every parameter's name and value, in name order, followed by the secret key. */
fun genSignature(secretKey: String, params: Map<String, String>): String {
    val text = params.toSortedMap().entries.joinToString("") { it.key + it.value } + secretKey
    return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
