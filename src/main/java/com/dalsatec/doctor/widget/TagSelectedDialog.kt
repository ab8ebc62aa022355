/*
 * Bottom popup that lets the user toggle tags and then hand them back. The given tagList feeds
 * TagSelectedDialogAdapter. Each item click flips that TagBean's isSelected in place and redraws
 * only that row. Ok passes the tags to the callback before dismissing.
 */
package com.dalsatec.doctor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsatec.doctor.R
import com.dalsatec.doctor.adapter.TagSelectedDialogAdapter
import com.dalsatec.doctor.bean.TagBean
import com.lxj.xpopup.core.BottomPopupView

/**
 * 标签选择
 */
@SuppressLint("ViewConstructor")
class TagSelectedDialog(context: Context, private val tagList: List<TagBean>, private val callback: TagSelectedCallback) : BottomPopupView(context) {

    private lateinit var tagSelectedDialogAdapter: TagSelectedDialogAdapter

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tag_selected
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.ok).setOnClickListener {
            // toList copies the list but not the TagBean objects. Every tag is passed, selected or
            // not, so the callback must read isSelected to find the chosen ones.
            val selectList = tagList.toList()
            callback.callback(selectList)
            dismiss()
        }
        tagSelectedDialogAdapter = TagSelectedDialogAdapter(tagList)
        tagSelectedDialogAdapter.setOnItemClickListener{_,_,position->
            val tag = tagSelectedDialogAdapter.data[position]  //一定要确保数据的正确
            // Flips the clicked tag's selection.
            tag.isSelected = !tag.isSelected
            tagSelectedDialogAdapter.notifyItemChanged(position)
        }
        val recyclerSelected = findViewById<RecyclerView>(R.id.recycler_selected)
        // LinearLayoutManager lays the tags out as a vertical list by default.
        recyclerSelected.layoutManager = LinearLayoutManager(recyclerSelected.context)
        recyclerSelected.adapter = tagSelectedDialogAdapter

    }

}
