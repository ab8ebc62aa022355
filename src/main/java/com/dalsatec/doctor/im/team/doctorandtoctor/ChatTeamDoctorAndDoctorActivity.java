/*
 * Opens a doctor-to-doctor team chat screen. It takes the team id from the launch intent, calls
 * openChatGroup on the statistics view model, starts a history pull, and adds a
 * ChatTeamDoctorFragment with the intent's team data to R.id.container. From onCreate until
 * onDestroy it listens on EventBus, so a type 106 EventMessage can close it, and it passes later
 * intents on to the fragment.
 */
package com.dalsatec.doctor.im.team.doctorandtoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.dalsatec.doctor.R;
import com.dalsatec.doctor.im.team.ChatTeamDoctorFragment;
import com.dalsatec.patient.util.EventMessage;
import com.dalsatec.patient.util.SoftHideKeyBoardUtil;
import com.dalsatec.patient.util.StatusBarUtil;
import com.dalsatec.patient.viewModel.IMViewModel;
import com.dalsatec.util.statistics.viewModel.StatisticsViewModel;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.chatkit.ui.page.ChatBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatTeamDoctorAndDoctorActivity extends ChatBaseActivity {

  /**
   * Created in initChat; onNewIntent passes later intents to it.
   */
  ChatTeamDoctorFragment chatTeamDoctorFragment;

  private static final String TAG = ChatTeamDoctorAndDoctorActivity.class.getSimpleName();

  private IMViewModel imViewModel;

  private StatisticsViewModel viewModel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.transparencyBar(this);
    StatusBarUtil.StatusBarLightMode(this);

    // Paired with the unregister in onDestroy. Because the subscriber is sticky, any EventMessage
    // the bus already holds as sticky is delivered at registration.
    EventBus.getDefault().register(this);
    SoftHideKeyBoardUtil.assistActivity(this);
  }

  @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
  public void onReceiveMsg(EventMessage msg) {
    if (msg.getType() == 106) {
      this.finish();
    }
  }

  @Override
  public void initChat() {
    viewModel = new ViewModelProvider(this).get(StatisticsViewModel.class);

    Team team = (Team) getIntent().getSerializableExtra("chat_account");
    String teamId = getIntent().getStringExtra("team_teamId");
    // Either source is enough: a Team object under "chat_account" or a bare id under
    // "team_teamId". With neither, the screen logs and closes before any view model or fragment is
    // set up.
    if (team == null && TextUtils.isEmpty(teamId)) {
      ALog.e("ChatKit-UI", TAG, "team info is null && team id is null" + teamId);
      finish();
      return;
    }
    // An explicit id wins over the Team's own id. team is non-null here because the guard above
    // returns when both are missing.
    if (TextUtils.isEmpty(teamId)) teamId = team.getId();

    viewModel.openChatGroup(teamId);
    imViewModel = new ViewModelProvider(this).get(IMViewModel.class);
    imViewModel.pullMessageHistoryExType(teamId, SessionTypeEnum.Team);

    chatTeamDoctorFragment = new ChatTeamDoctorFragment();
    Bundle bundle = new Bundle();
    // team may be null when only an id was passed, so the fragment also gets the resolved id.
    bundle.putSerializable("chat_account", team);
    bundle.putSerializable("team_teamId", teamId);
    bundle.putBoolean("isTeam", true);
    bundle.putBoolean("isNeedFree", false);
    IMMessage message = (IMMessage) getIntent().getSerializableExtra("chat_message");
    if (message != null) {
      bundle.putSerializable("chat_message", message);
    }
    chatTeamDoctorFragment.setArguments(bundle);
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.container, chatTeamDoctorFragment)
        .commitAllowingStateLoss();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    ALog.e("ChatKit-UI", TAG, "onNewIntent");
    chatTeamDoctorFragment.onNewIntent(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
