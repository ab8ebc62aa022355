/*
 * Inflates the view through a binding and keeps it in binding. Once the view exists,
 * beforeRegister and then initView run; beforeDestroy runs before the view is torn down.
 */
package com.dalsatec.patient.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/** Creates the binding with the view; beforeRegister and initView run once the view exists, beforeDestroy when it goes. */
abstract class BaseBindingFragment<VB : ViewBinding> : Fragment() {
    lateinit var binding: VB

    protected abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    open fun beforeRegister() {}

    open fun beforeDestroy() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is replaced every time the view is recreated, for example after returning
        // from the back stack.
        binding = getViewBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // beforeRegister always runs before initView, on each view creation.
        beforeRegister()
        initView()
    }

    override fun onDestroyView() {
        // Called before super, so the views are still there.
        beforeDestroy()
        super.onDestroyView()
    }
}
