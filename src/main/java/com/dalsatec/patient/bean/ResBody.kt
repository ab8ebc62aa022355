/*
 * isSuccess looks only at code; message and body play no part.
 */
package com.dalsatec.patient.bean

/** The server's reply envelope: code 200 is success. */
class ResBody<T>(val code: Int = 0, val message: String? = null, val body: T? = null) {
    fun isSuccess() = code == 200
}
