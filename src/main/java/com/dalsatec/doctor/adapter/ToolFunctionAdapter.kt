/*
 * Binds each ToolFunction into an item_doctor_my_function row, drawing its icon as a drawable
 * resource id and its name as text.
 */
package com.dalsatec.doctor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsatec.doctor.R
import com.dalsatec.doctor.bean.ToolFunction

/**
 * No list is passed in, so the adapter starts empty until data is set on it.
 */
class ToolFunctionAdapter() :
    BaseQuickAdapter<ToolFunction, BaseViewHolder>(R.layout.item_doctor_my_function) {
    override fun convert(holder: BaseViewHolder, item: ToolFunction) {
        holder.setImageResource(R.id.iv_team, item.icon)
        holder.setText(R.id.tv_team, item.name)
    }
}
