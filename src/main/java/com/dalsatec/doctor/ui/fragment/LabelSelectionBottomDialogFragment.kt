/*
 * Shows a fixed-height bottom sheet for picking columns, split into a "my" container and a "more"
 * container of tags. Each emission of the view model's labelListLiveData rebuilds both containers
 * and keeps its two lists. Tapping a tag moves it, and its list entry, to the other side. OK hands
 * both lists back to the view model and dismisses, while Cancel only dismisses.
 */
package com.dalsatec.doctor.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalsatec.doctor.R
import com.dalsatec.doctor.viewmodel.MedicalCenterViewModel
import com.dalsatec.doctor.widget.FixedHeightBottomSheetDialog
import com.dalsatec.patient.bean.BaseColumn
import com.dalsatec.patient.databinding.FragmentLabelSelectionBottomDialogBinding
import com.dalsatec.patient.view.FlowItemView
import com.dalsatec.util.extension.dpToPx

class LabelSelectionBottomDialogFragment : BottomSheetDialogFragment() {

    private var _binding: FragmentLabelSelectionBottomDialogBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so this sheet shares its instance, and its label data, with the
     * screen that opened it.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[MedicalCenterViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLabelSelectionBottomDialogBinding.inflate(inflater, container, false)
        binding.root.background = ColorDrawable(Color.TRANSPARENT)
        return binding.root
    }

    /**
     * Assigned on each labelListLiveData emission and then edited in place by the tag click
     * handlers; they stay unassigned until the first emission.
     */
    lateinit var myColumnList: MutableList<BaseColumn>
    lateinit var allColumnList: MutableList<BaseColumn>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.labelListLiveData.observe(this) {
            // Clearing both containers first makes a repeated emission replace the tags instead of
            // appending duplicates.
            binding.myTopicContainer.removeAllViews()
            binding.moreContainer.removeAllViews()
            // A fixed column with id 0 always heads the my container; it is added only as a view
            // and never enters myColumnList.
            addMyLabelView(BaseColumn(0, "推荐", 0))
            it.myColumn.forEach { column ->
                addMyLabelView(column)
            }
            it.allColumn.forEach { column ->
                addMoreLabelView(column)
            }
            myColumnList = it.myColumn as MutableList
            allColumnList = it.allColumn as MutableList
            // The hint shows only when nothing is left to add; INVISIBLE keeps its space in the
            // layout.
            if (allColumnList.size == 0) {
                binding.tvNoMore.visibility = View.VISIBLE
            } else {
                binding.tvNoMore.visibility = View.INVISIBLE
            }
        }
        binding.tvOk.setOnClickListener {
            // Only this path sends the edits to the view model; Cancel or any other dismissal
            // leaves it with its previous lists.
            viewModel.whenMoreColumnChange(allColumnList)
            viewModel.whenMyColumnChange(myColumnList)
            dismiss()
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun handleRecommend() {

    }

    private fun addMyLabelView(myColumn: BaseColumn) {
        binding.myTopicContainer.addView(createDelTag(myColumn))
    }

    private fun removeLabelView(index: Int) {
        binding.myTopicContainer.removeViewAt(index)
    }

    private fun addMoreLabelView(moreColumn: BaseColumn) {
        binding.moreContainer.addView(createAddTag(moreColumn))
    }

    private fun createDelTag(myColumn: BaseColumn) : FlowItemView {
        val v = FlowItemView(context)
        // Id 0 marks the fixed column: it gets the plain look and no click listener, so it cannot
        // be removed.
        if (myColumn.columnId == 0){
            v.setBasicView(myColumn.columnName)
        } else {
            v.setContentView(myColumn.columnName, true)
            // Removal moves the column back: a new add tag goes to the more container, this view
            // leaves the my container, and the entry moves from myColumnList to the end of
            // allColumnList.
            v.setOnClickListener {
                addMoreLabelView(myColumn)
                binding.myTopicContainer.removeView(it)
                myColumnList.remove(myColumn)
                allColumnList.add(myColumn)
                if (allColumnList.size > 0) {
                    binding.tvNoMore.visibility = View.INVISIBLE
                }
            }
        }
        return v
    }

    private fun createAddTag(moreColumn: BaseColumn): FlowItemView {
        val v = FlowItemView(context)
        v.setBasicView(moreColumn.columnName)
        // Mirror of the removal handler; for example, with one column left in allColumnList,
        // tapping it empties the list and shows the hint.
        v.setOnClickListener {
            addMyLabelView(moreColumn)
            binding.moreContainer.removeView(it)
            allColumnList.remove(moreColumn)
            myColumnList.add(moreColumn)
            if (allColumnList.size == 0) {
                binding.tvNoMore.visibility = View.VISIBLE
            }
        }
        return v
    }

    private fun removeMoreLabelView(index: Int) {
        binding.moreContainer.removeViewAt(index)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "LabelSelectionBottomDialogFragment"

        @JvmStatic
        fun newInstance(): LabelSelectionBottomDialogFragment {
            return LabelSelectionBottomDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 600dp is converted to pixels for this context and passed as the sheet height, with the
        // theme set by setStyle in onCreate.
        return FixedHeightBottomSheetDialog(requireContext(), theme, requireContext().dpToPx(600f).toInt())
    }

}
