/*
 * Binds each CommonFunction into an item_doctor_menu_function row: its name goes into tv_team and
 * its icon is loaded into iv_team through ImageLoaderUtils. The list given to the constructor
 * becomes the adapter's data.
 */
package com.dalsatec.doctor.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsatec.doctor.R
import com.dalsatec.doctor.bean.CommonFunction
import com.dalsatec.patient.util.ImageLoaderUtils

class DoctorMenuFunctionAdapter(dataList: List<CommonFunction>) :
    BaseQuickAdapter<CommonFunction, BaseViewHolder>(
        R.layout.item_doctor_menu_function,
        dataList as MutableList<CommonFunction>
    ) {

    override fun convert(holder: BaseViewHolder, item: CommonFunction) {
        holder.setText(R.id.tv_team, item.name)
        // The icon value is handed to ImageLoaderUtils as it is, together with the adapter's
        // context.
        ImageLoaderUtils.loadImage(context, item.icon, holder.getView<ImageView>(R.id.iv_team))
    }
}
