/*
 * Binds each TagBean to one row of the activity_choose_tag_item layout, showing its label name and
 * its selected flag in the row checkbox.
 */
package com.dalsatec.doctor.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.TagBean;

public class TagListAdapter extends BaseQuickAdapter<TagBean, BaseViewHolder> {

    public TagListAdapter() {
        super(R.layout.activity_choose_tag_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagBean item) {
        helper.setText(R.id.tv_name, item.getLabelName());
        CheckBox box = helper.findView(R.id.check_box);
        // Set on every bind, so a reused row shows this item's state.
        box.setChecked(item.getIsSelected());
    }
}
