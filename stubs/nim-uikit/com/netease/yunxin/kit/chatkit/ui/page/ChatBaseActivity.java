// Stand-in for the chat kit's chat activity: shows a page with a fragment container (id container), then initChat().
// A team chat ("team_teamId", else the id of the Team "chat_account") gets a title bar with the team's name and a more
// button that opens the team's settings through XKitRouter.
package com.netease.yunxin.kit.chatkit.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsatec.doctor.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.corekit.route.XKitRouter;

public abstract class ChatBaseActivity extends AppCompatActivity {
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_base_activity);
        teamId = getIntent().getStringExtra("team_teamId");
        if (TextUtils.isEmpty(teamId) && getIntent().getSerializableExtra("chat_account") instanceof Team)
            teamId = ((Team) getIntent().getSerializableExtra("chat_account")).getId();
        if (!TextUtils.isEmpty(teamId)) {
            findViewById(R.id.chat_title_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_more_btn).setOnClickListener(v -> XKitRouter.withKey("imkit://team/teamSetting.page")
                    .withParam("team_teamId", teamId).withParam("contactId", teamId).withContext(this).navigate());
        }
        initChat();
    }

    /** Shows the team's name, again on return from its settings (a rename). */
    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(teamId)) return;
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
            @Override public void onResult(int code, Team team, Throwable exception) {
                if (team != null) ((TextView) findViewById(R.id.chat_title_tv)).setText(team.getName());
            }
        });
    }

    /** Adds the chat fragment to R.id.container. */
    public abstract void initChat();
}
