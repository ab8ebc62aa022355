/*
 * Parcelable pair of nullable strings. writeToParcel writes idCard and then name, and
 * createFromParcel reads them back in that same order, so the two methods must always change
 * together or the fields swap.
 */
package com.dalsatec.boost

import android.os.Parcel
import android.os.Parcelable

/** The identity the Flutter side hands to the liveness check: card number and name. */
class IdCard(val idCard: String?, val name: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idCard)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<IdCard> {
        override fun createFromParcel(source: Parcel) = IdCard(source.readString(), source.readString())
        override fun newArray(size: Int) = arrayOfNulls<IdCard>(size)
    }
}
