/*
 * Shows the selected patient labels in item_selected_tag rows through BaseQuickAdapter, which
 * holds the TagBean list.
 */
package com.dalsatec.doctor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsatec.doctor.R
import com.dalsatec.doctor.bean.TagBean

/** The selected tags as chips; each chip's img_close removes it. */
class TagSelectedAdapter : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_selected_tag) {
    override fun convert(holder: BaseViewHolder, item: TagBean) {
        // Only the name is bound per row, and labelName may be null.
        holder.setText(R.id.tv_name, item.labelName)
    }
}
