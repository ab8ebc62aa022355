/*
 * Shows the article list for one tab inside a pager. initView reads the tab id from the arguments,
 * builds an adapter whose load-more state follows the view model's loadMoreStatus, and binds the
 * view model's article list and row-update events to it. Row and child-view taps are forwarded to
 * a per-tab view model built by a factory keyed on tabId.
 */
package com.dalsatec.doctor.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalsatec.doctor.R
import com.dalsatec.doctor.viewmodel.MedicalCenterPagerViewModel
import com.dalsatec.doctor.viewmodel.MedicalCenterPagerViewModelFactory
import com.dalsatec.patient.adapter.ArticleItemAdapter
import com.dalsatec.patient.base.BaseBindingFragment
import com.dalsatec.patient.base.LoadMoreStatus
import com.dalsatec.patient.bean.ArticleData
import com.dalsatec.patient.databinding.FragmentRecyclerViewBinding

class MedicalCenterChildViewPagerFragment : BaseBindingFragment<FragmentRecyclerViewBinding>() {

    private lateinit var articleItemAdapter: ArticleItemAdapter

    var tabId: Int = 0

    /**
     * Lazy, so the factory reads tabId only on first access. initView must set tabId before
     * anything touches viewModel.
     */
    val viewModel by lazy { ViewModelProvider(this, MedicalCenterPagerViewModelFactory(tabId))[MedicalCenterPagerViewModel::class.java] }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentRecyclerViewBinding {
        return FragmentRecyclerViewBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Falls back to 0 when the arguments or the key are missing; initRecyclerView reads
        // viewModel, so this assignment must come before it.
        tabId = arguments?.getInt(ARG_OBJECT, 0) ?: 0
        initRecyclerView()
        viewModel.getArticle().observe(viewLifecycleOwner) {
            // Each emission replaces the whole adapter list instead of merging into it.
            articleItemAdapter.setNewInstance(it as MutableList<ArticleData>)
        }
        viewModel.getUpdateItemIndex().observe(viewLifecycleOwner) {
            // The pair is (tab, position). Only the page whose tabId matches refreshes that row,
            // and only while it is attached.
            if (isAdded && it.first == tabId) {
                articleItemAdapter.notifyItemChanged(it.second)
            }
        }
    }

    private fun initRecyclerView() {
        articleItemAdapter = ArticleItemAdapter()
        articleItemAdapter.setEmptyView(R.layout.empty_view)
        // When the adapter's load-more module fires, the view model fetches the next page; the
        // outcome comes back through loadMoreStatus below, which completes, fails or ends the
        // load-more state.
        articleItemAdapter.loadMoreModule.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        viewModel.loadMoreStatus.observe(viewLifecycleOwner) {
            when (it) {
                LoadMoreStatus.FINISHED -> {
                    articleItemAdapter.loadMoreModule.loadMoreComplete()
                }
                LoadMoreStatus.ERROR -> {
                    articleItemAdapter.loadMoreModule.loadMoreFail()
                }
                LoadMoreStatus.NO_MORE -> {
                    articleItemAdapter.loadMoreModule.loadMoreEnd()
                }
                else -> {}
            }
        }
        // Taps on these child views go to articleItemClicked with tabId, so later row updates
        // can be routed back to this page.
        articleItemAdapter.addChildClickViewIds(R.id.group_user, R.id.follow_bg, R.id.img_star, R.id.img_heart, R.id.img_comment, R.id.quanzi_layout)
        // A tap on the row itself passes only the position, without tabId.
        articleItemAdapter.setOnItemClickListener { _, _, position ->
            viewModel.articleClicked(position)
        }
        articleItemAdapter.setOnItemChildClickListener { _, view, position ->
            viewModel.articleItemClicked(tabId, view, position)
        }

        binding.recyclerView.apply {
            // Lays out the articles as a single vertical list.
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = articleItemAdapter
        }
    }

    companion object {
        /**
         * Argument key under which whoever creates this fragment must store the tab id as an Int.
         */
        const val ARG_OBJECT = "object"
    }
}
