/*
 * Shows one tab's article list in a RecyclerView with load-more paging, driven by a view model
 * built for the tab id from the fragment arguments. initView sets the tab id before the lazy view
 * model is first touched, then builds the adapter and starts the first fetch. LiveData observers
 * push list replacements, load-more states and single-item redraws into the adapter, and taps go
 * back to the view model by position.
 */
package com.dalsatec.doctor.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalsatec.doctor.R
import com.dalsatec.doctor.viewmodel.DoctorHomePagerViewModel
import com.dalsatec.doctor.viewmodel.DoctorHomePagerViewModelFactory
import com.dalsatec.patient.adapter.ArticleItemAdapter
import com.dalsatec.patient.base.BaseBindingFragment
import com.dalsatec.patient.base.LoadMoreStatus
import com.dalsatec.patient.bean.ArticleData
import com.dalsatec.patient.databinding.FragmentRecyclerViewBinding

class DoctorHomeViewPagerFragment : BaseBindingFragment<FragmentRecyclerViewBinding>() {

    private var tabId = 0

    private lateinit var articleItemAdapter: ArticleItemAdapter

    /**
     * The factory reads tabId on first access, so this must not be touched before initView sets
     * tabId; a later tabId change never reaches the built view model.
     */
    val viewModel by lazy {
        ViewModelProvider(this, DoctorHomePagerViewModelFactory(tabId)).get(
            DoctorHomePagerViewModel::class.java
        )
    }

    fun refreshList() {
        Log.d("TAG", "refreshList: 刷新子fragment")
        // A refresh request arriving while the fragment is detached is dropped rather than queued.
        if (!isDetached) {
            viewModel.refreshList()
        }
    }

    fun scrollToTop() {
        binding.recyclerView.scrollToPosition(0)
    }


    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentRecyclerViewBinding {
        return FragmentRecyclerViewBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // A missing argument falls back to tab 0.
        tabId = arguments?.getInt(ARG_OBJECT, 0) ?: 0
        initRecyclerView()
        viewModel.getHomeArticleList()
        viewModel.articleList.observe(viewLifecycleOwner) {
            // Each emission replaces the whole adapter list; the cast assumes the emitted list is
            // mutable.
            articleItemAdapter.setNewInstance(it as MutableList<ArticleData>)
        }
        // Pair of (tab id, item position) whose item needs redrawing
        viewModel.updateItemIndex.observe(viewLifecycleOwner) {
            // Observers are tied to the view's lifecycle, and this redraws only while the fragment
            // is added.
            if (isAdded) {
                // An event such as (3, 5) redraws position 5 only in the tab whose id is 3.
                if (it.first == tabId) {
                    articleItemAdapter.notifyItemChanged(it.second)
                }
            }
        }
    }

    private fun initRecyclerView() {
        articleItemAdapter = ArticleItemAdapter().apply {
            loadMoreModule.setOnLoadMoreListener {
                viewModel.loadMore()
            }
        }
        // Other statuses leave the load-more footer unchanged.
        viewModel.loadMoreStatus.observe(viewLifecycleOwner) {
            when (it) {
                LoadMoreStatus.FINISHED -> articleItemAdapter.loadMoreModule.loadMoreComplete()
                LoadMoreStatus.ERROR -> articleItemAdapter.loadMoreModule.loadMoreFail()
                LoadMoreStatus.NO_MORE -> articleItemAdapter.loadMoreModule.loadMoreEnd()
                else -> {}
            }
        }


        // Taps on these child views reach the child click listener instead of the item click
        // listener.
        articleItemAdapter.addChildClickViewIds(
            R.id.group_user,
            R.id.follow_bg,
            R.id.img_star,
            R.id.img_heart,
            R.id.layout_forward,
            R.id.quanzi_layout
        )

        articleItemAdapter.setOnItemClickListener { adapter, view, position ->
            viewModel.articleClicked(position)
        }
        articleItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            viewModel.articleItemClicked(view, position)
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.adapter = articleItemAdapter
    }

    companion object {
        const val ARG_OBJECT = "tabId"
    }

}
