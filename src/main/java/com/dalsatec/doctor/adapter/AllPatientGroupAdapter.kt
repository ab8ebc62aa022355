/*
 * Shows patient groups as collapsible sections. Each row shows the group name and patient count,
 * and nests an AllPatientAdapter in group mode that lists the group's patients. Which groups are
 * open is kept in the expanded set, so a row reused by scrolling shows the state of the group it
 * is now bound to. Tapping a patient opens a Flutter page through MyFlutterBoostRouter with that
 * patient's id.
 */
package com.dalsatec.doctor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.doctor.R
import com.dalsatec.doctor.bean.PatientBean
import com.dalsatec.doctor.bean.PatientGroupBean

class AllPatientGroupAdapter : BaseQuickAdapter<PatientGroupBean, BaseViewHolder>(R.layout.item_all_patient_group) {

    /**
     * The groups the user has expanded; each group reads its own state when it is bound.
     */
    private val expanded = mutableSetOf<PatientGroupBean>()

    override fun convert(holder: BaseViewHolder, item: PatientGroupBean) {
        holder.setText(R.id.tv_group, item.name)
        holder.setText(R.id.tv_number, item.list.size.toString())
        if (item.list.isNotEmpty()) {
            // A new nested adapter and layout manager are made on every bind, and they replace
            // whatever the recycled row held before.
            val adapter = AllPatientAdapter(true)
            // The nested adapter is given the group's list, cast to MutableList.
            adapter.setNewInstance(item.list as MutableList<PatientBean>)
            adapter.setOnItemClickListener { _, _, position ->
                itemClicked(item.list,position)
            }
            val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
            val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            // Puts back the state saved for this group; a group never tapped starts collapsed.
            showGroup(item in expanded, holder.getView(R.id.img_arrow), recyclerView)
            val layout = holder.getView<RelativeLayout>(R.id.layout_group)
            layout.setOnClickListener {
                // Flip this group's state first; showGroup takes it to choose visibility and the
                // arrow icon.
                if (!expanded.remove(item)) expanded.add(item)
                showGroup(item in expanded, holder.getView(R.id.img_arrow), holder.getView(R.id.recyclerView))
            }
        } else {
            // An empty group shows only its header, with a count of 0, and its header does nothing.
            showGroup(false, holder.getView(R.id.img_arrow), holder.getView(R.id.recyclerView))
            // Clears the listener that a recycled row may still hold from a non-empty group.
            holder.getView<RelativeLayout>(R.id.layout_group).setOnClickListener(null)
        }
    }

    private fun showGroup(isExpanded: Boolean, image: ImageView, recyclerView: RecyclerView) {
        if (isExpanded) {
            recyclerView.visibility = View.VISIBLE
            image.setImageResource(R.mipmap.ic_arrow_up_grey_circle)
        } else {
            recyclerView.visibility = View.GONE
            image.setImageResource(R.mipmap.ic_arrow_down_grey_circle)
        }
    }

    /**
     * Sends the patient's patientId as "userId" to "/homePageIndexPage". If the router lookup
     * returns null, the tap does nothing.
     */
    private fun itemClicked (list :List<PatientBean>,position: Int){
        val itemID = list[position].patientId
        val router = MyFlutterBoostRouter.getDoctorFlutterRouter("/homePageIndexPage")
        router?.let {
            val params = mapOf("userId" to itemID)
            MyFlutterBoostRouter.openOptions(it, params)
        }
    }
}
