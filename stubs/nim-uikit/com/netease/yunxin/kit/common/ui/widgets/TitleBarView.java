// Stand-in for the UIKit's title bar: left and head images, a title, two right images.
package com.netease.yunxin.kit.common.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    private final ImageView left, head, right2, right;
    private final TextView title;

    public TitleBarView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        left = image();
        head = image();
        title = new TextView(context);
        title.setTextSize(18);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        right2 = image();
        right = image();
    }

    private ImageView image() {
        ImageView v = new ImageView(getContext());
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return v;
    }

    public void setLeftImageClick(OnClickListener l) { left.setOnClickListener(l); }

    public void setRightImageClick(OnClickListener l) { right.setOnClickListener(l); }

    public void setRight2ImageClick(OnClickListener l) { right2.setOnClickListener(l); }

    public void setHeadImageVisible(int visibility) { head.setVisibility(visibility); }

    public void showRightImageView(boolean show) { right.setVisibility(show ? VISIBLE : GONE); }

    public void showRight2ImageView(boolean show) { right2.setVisibility(show ? VISIBLE : GONE); }

    public void setTitle(String text) { title.setText(text); }

    public void setTitleColor(int color) { title.setTextColor(color); }

    public void setLeftImageRes(int res) { left.setImageResource(res); }

    public void setRightImageRes(int res) { right.setImageResource(res); }

    public void setRight2ImageRes(int res) { right2.setImageResource(res); }
}
