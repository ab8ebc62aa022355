/*
 * Binds each GroupBean to one row of the activity_choose_group_item layout, showing its group name
 * and its selected flag in the row checkbox.
 */
package com.dalsatec.doctor.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.GroupBean;

public class GroupListAdapter extends BaseQuickAdapter<GroupBean, BaseViewHolder> {

    public GroupListAdapter() {
        super(R.layout.activity_choose_group_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupBean item) {
        helper.setText(R.id.tv_name, item.getGroupName());
        CheckBox box = helper.findView(R.id.check_box);
        // Set on every bind, so a reused row shows this item's state.
        box.setChecked(item.isSelected());
    }

}
