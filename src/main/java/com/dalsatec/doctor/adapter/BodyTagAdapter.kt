package com.dalsatec.doctor.adapter

import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsatec.doctor.R
import com.dalsatec.doctor.bean.PatientInfo
import com.dalsatec.doctor.widget.TipsDialog
import com.lxj.xpopup.XPopup

/**
 * 标签适配器
 */
class BodyTagAdapter : BaseQuickAdapter<PatientInfo.BodyTag, BaseViewHolder>(R.layout.item_body_tag) {

    override fun convert(holder: BaseViewHolder, item: PatientInfo.BodyTag) {
        holder.setText(R.id.tv_title,item.title)
        val view =holder.getView<TextView>(R.id.tv_info)
        view.text =item.tag
        // 延迟检查文本是否被省略，被省略时可点击查看全部
        view.postDelayed({
            // Before the view has been laid out, layout can be null; the 200 ms delay lets the
            // text be measured first, and a row still not laid out is left as it is.
            val layout =view.layout ?: return@postDelayed
            val lastLine =view.lineCount -1
            val numberOfEllipsis =layout.getEllipsisCount(lastLine)
            // A nonzero ellipsis count on the last line means the tag was cut, so the mark and the
            // popup with the full text are enabled. The text is read from the view, since the
            // holder may have been rebound to another item meanwhile.
            if (numberOfEllipsis > 0){
                holder.setVisible(R.id.img_mark,true)
                holder.getView<RelativeLayout>(R.id.layout_info)
                    .setOnClickListener {
                        XPopup.Builder(view.context).asCustom(TipsDialog(
                            view.context,view.text.toString())).show()
                    }
            }
            else{
                // Set in both cases because holders are recycled.
                holder.setVisible(R.id.img_mark,false)
                holder.getView<RelativeLayout>(R.id.layout_info).setOnClickListener(null)
            }
        },200)
    }
}
