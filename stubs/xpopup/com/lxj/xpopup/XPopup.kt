// Stands in for XPopup's entry point: XPopup.Builder(context).asCustom(popup).show().
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

class XPopup {
    class Builder(context: Context) {
        fun asCustom(popup: BasePopupView): BasePopupView = popup
    }
}
