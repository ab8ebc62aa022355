/*
 * Gives subclasses a view binding as the content view. The binding is created, set as content and
 * passed to initView in that order during onCreate.
 */
package com.dalsatec.patient.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/** Creates the binding, shows it and calls initView, all inside onCreate. */
abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB

    protected abstract fun getViewBinding(): VB

    protected abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so reading it before onCreate throws.
        binding = getViewBinding()
        setContentView(binding.root)
        // initView runs after setContentView, so the binding's views are already attached.
        initView()
    }
}
