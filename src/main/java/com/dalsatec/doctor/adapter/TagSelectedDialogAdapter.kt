/*
 * Shows each TagBean as an item_selected_tag_dialog row that carries its label name.
 */
package com.dalsatec.doctor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsatec.doctor.R
import com.dalsatec.doctor.bean.TagBean

class TagSelectedDialogAdapter(data: List<TagBean>) :
    BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_selected_tag_dialog, data as MutableList<TagBean>) {

    override fun convert(holder: BaseViewHolder, item: TagBean) {
        holder.setText(R.id.item_name, item.labelName)
        // img_title is shown only while isSelected is true, which marks the selected tags.
        holder.setVisible(R.id.img_title, item.isSelected)
    }
}
