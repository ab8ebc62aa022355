// Stand-in for the conversation kit's generated binding of conversation_view (the list view's search box and list).
package com.netease.yunxin.kit.conversationkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ConversationViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText searchEt;
    public final SwipeRecyclerView swipeRecyclerView;

    private ConversationViewBinding(LinearLayout rootView, EditText searchEt, SwipeRecyclerView swipeRecyclerView) {
        this.rootView = rootView;
        this.searchEt = searchEt;
        this.swipeRecyclerView = swipeRecyclerView;
    }

    @Override
    public LinearLayout getRoot() { return rootView; }

    public static ConversationViewBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ConversationViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.conversation_view, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ConversationViewBinding bind(View rootView) {
        return new ConversationViewBinding((LinearLayout) rootView, rootView.findViewById(R.id.search_et),
                rootView.findViewById(R.id.swipe_recycler_view));
    }
}
