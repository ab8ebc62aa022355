/*
 * Shows patients in a list that can load more pages, either as a flat list or as rows inside a
 * group. Each row gets an avatar, name, a gender/age/phone line, a shared badge and tags. In flat
 * mode (isGroupItem false) each row also gets a date heading and a card background. The heading is
 * hidden when it matches the previous row's date, so rows from the same day sit under one heading.
 * In group mode the divider is hidden and no date is set.
 */
package com.dalsatec.doctor.adapter

import android.content.Context
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsatec.doctor.R
import com.dalsatec.doctor.bean.PatientBean
import com.dalsatec.patient.util.ImageLoaderUtils
import com.dalsatec.patient.view.FlowTargetItemView
import com.dalsatec.patient.view.XFlowLayout

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit

class AllPatientAdapter(private val isGroupItem: Boolean = false) :BaseQuickAdapter<PatientBean,BaseViewHolder>(R.layout.item_all_patient),LoadMoreModule{

    override fun convert(holder: BaseViewHolder, item: PatientBean) {
        // Used to look up the previous item in data when deciding whether to repeat the date
        // heading.
        val position = holder.adapterPosition
        ImageLoaderUtils.loadImage(context,item.avatarUrl,holder.getView(R.id.imageView),R.mipmap.ic_image_placeholder)
        holder.setText(R.id.tv_name,item.name)
        holder.setText(R.id.tv_info,getInfo(item))
        if (item.isShared == true){
            holder.setVisible(R.id.tv_share,true)
        }else{
            holder.setGone(R.id.tv_share,true)
        }

        if (!isGroupItem) {
            val actionTime = formatDateString(item.actionTime)
            holder.setText(R.id.tv_time, actionTime)

            // 与上一条日期相同时隐藏日期
            if (position > 0 && position < data.size) {
                // Both dates go through the same formatting, so rows whose dates fail to parse
                // both give "" and count as the same day.
                val previousActionTime = formatDateString(data[position - 1].actionTime)
                holder.setGone(R.id.tv_time, actionTime == previousActionTime)
            } else {
                holder.setVisible(R.id.tv_time, true)
            }

            holder.getView<ConstraintLayout>(R.id.patient_layout)
                .setBackgroundResource(R.drawable.bg_fffff_radius_8)
        } else {
            holder.setGone(R.id.line, true)
        }

        if (item.labels.isNotEmpty()){
            holder.setVisible(R.id.flow_layout,true)
            targetsList(holder.getView(R.id.flow_layout),item.labels)
        }else{
            holder.setGone(R.id.flow_layout,true)
        }
    }

    private fun targetsList(view :XFlowLayout,labels :List<String>) {
        // 清空以避免重复添加
        view.removeAllViews()
        labels.forEachIndexed { _, label ->
            view.addView(createAddTag(label,view.context))
        }
    }

    private fun createAddTag(label :String,context :Context) :FlowTargetItemView {
        val tagView = FlowTargetItemView(context)
        tagView.setTargetView(label)
        return tagView
    }

    private fun getInfo(item :PatientBean) :String{
        // Any gender other than "male" or "female" gives an empty first part. For example, age 30
        // with an unknown gender shows " | 30岁 | " followed by the phone.
        val gender =  if (item.gender == "male") "男" else if (item.gender == "female") "女" else ""
        val age ="${item.age}岁"
        return "$gender | $age | ${item.phone}"
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a day label. The same day as the device's today
     * gives "今天", exactly one day earlier gives "昨天", and any other past or future day gives
     * "yyyy.MM.dd". Text that does not parse gives "".
     */
    private fun formatDateString(dateString: String): String {
        try {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            val newFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd")

            // Only the date is kept; the time part must still be present for the parse to succeed.
            val date = LocalDate.parse(dateString, formatter)
            val today = LocalDate.now()

            return when {
                date.isEqual(today) -> "今天"
                date.isBefore(today) -> {
                    val daysUntil = date.until(today, ChronoUnit.DAYS)
                    if (daysUntil == 1L) "昨天" else date.format(newFormatter)
                }
                else -> date.format(newFormatter)
            }
        } catch (e: DateTimeParseException) {
            e.printStackTrace()
        }
        return ""
    }
}
