// Stand-in for the UIKit's ListAlertDialog: a dialog listing actions; a tap reports the action's name.
package com.netease.yunxin.kit.common.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.netease.yunxin.kit.common.ui.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class ListAlertDialog extends DialogFragment {
    public interface ItemClickListener { void onClick(String action); }

    private List<ActionItem> content = new ArrayList<>();
    private int titleVisibility = View.VISIBLE;
    private float dialogWidth;
    private ItemClickListener itemClickListener;

    public void setContent(List<ActionItem> content) { this.content = content; }

    public void setTitleVisibility(int visibility) { titleVisibility = visibility; }

    public void setDialogWidth(float width) { dialogWidth = width; }

    public void setItemClickListener(ItemClickListener listener) { itemClickListener = listener; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(requireContext());
        title.setVisibility(titleVisibility);
        list.addView(title);
        for (ActionItem item : content) {
            TextView row = new TextView(requireContext());
            row.setText(item.getTitleResId());
            row.setPadding(40, 30, 40, 30);
            row.setOnClickListener(v -> { if (itemClickListener != null) itemClickListener.onClick(item.getAction()); });
            list.addView(row);
        }
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialogWidth > 0 && getDialog() != null) getDialog().getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(FragmentManager manager) { show(manager, "ListAlertDialog"); }
}
