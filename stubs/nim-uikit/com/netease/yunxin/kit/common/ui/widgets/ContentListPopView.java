// Stand-in for the UIKit's ContentListPopView: a drop-down list of tappable entries.
package com.netease.yunxin.kit.common.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContentListPopView extends PopupWindow {
    public static class Item {
        final String text;
        final View.OnClickListener click;

        public Item(String text, View.OnClickListener click) {
            this.text = text;
            this.click = click;
        }
    }

    public static class Builder {
        private final Context context;
        private final List<Item> items = new ArrayList<>();

        public Builder(Context context) { this.context = context; }

        public Builder addItem(Item item) {
            items.add(item);
            return this;
        }

        public ContentListPopView build() { return new ContentListPopView(context, items); }
    }

    private ContentListPopView(Context context, List<Item> items) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Item item : items) {
            TextView row = new TextView(context);
            row.setText(item.text);
            row.setPadding(40, 30, 40, 30);
            row.setOnClickListener(v -> {
                dismiss();
                item.click.onClick(v);
            });
            list.addView(row);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }
}
