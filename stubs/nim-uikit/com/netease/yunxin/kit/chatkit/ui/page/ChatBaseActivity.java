// Stand-in for the chat kit's chat activity: shows a page with a fragment container (id container), then initChat().
package com.netease.yunxin.kit.chatkit.ui.page;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsatec.doctor.R;

public abstract class ChatBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_base_activity);
        initChat();
    }

    /** Adds the chat fragment to R.id.container. */
    public abstract void initChat();
}
