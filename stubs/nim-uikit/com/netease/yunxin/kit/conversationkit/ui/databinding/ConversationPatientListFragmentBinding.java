// Stand-in for the (modified) conversation kit's generated binding of conversation_patient_list_fragment.
package com.netease.yunxin.kit.conversationkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;
import com.netease.yunxin.kit.conversationkit.ui.view.ConversationLayout;

public final class ConversationPatientListFragmentBinding implements ViewBinding {
    private final ConversationLayout rootView;
    public final ConversationLayout conversationViewLayout;

    private ConversationPatientListFragmentBinding(ConversationLayout rootView, ConversationLayout conversationViewLayout) {
        this.rootView = rootView;
        this.conversationViewLayout = conversationViewLayout;
    }

    @Override
    public ConversationLayout getRoot() { return rootView; }

    public static ConversationPatientListFragmentBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ConversationPatientListFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.conversation_patient_list_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ConversationPatientListFragmentBinding bind(View rootView) {
        ConversationLayout layout = (ConversationLayout) rootView;
        return new ConversationPatientListFragmentBinding(layout, layout);
    }
}
