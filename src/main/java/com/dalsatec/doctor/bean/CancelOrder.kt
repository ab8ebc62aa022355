/*
 * Request body naming the order id to cancel, with an optional reason.
 */
package com.dalsatec.doctor.bean

class CancelOrder {
    var id: Int = 0
    var reason: String? = null
}
