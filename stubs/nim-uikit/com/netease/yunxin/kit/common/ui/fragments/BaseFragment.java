// Stand-in for the UIKit's BaseFragment: the kit pages' Fragment base.
package com.netease.yunxin.kit.common.ui.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment { }
