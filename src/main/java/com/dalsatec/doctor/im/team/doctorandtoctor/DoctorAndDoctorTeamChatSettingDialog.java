/*
 * Bottom-sheet settings panel for a doctor-to-doctor team chat, built from a TeamSettingBean plus
 * the session id and the current stick-top and mute states. onCreate binds the views and wires
 * each control: the head image and name row open editing popups, the disband button opens a quit
 * dialog, mute goes to the app server, and stick-top goes through ConversationRepo. onShow
 * refreshes the texts, hides rows by creator status, and loads the current user's permission flags
 * from the team extension. Results are posted on EventBus as typed EventMessages, and name and
 * icon updates arrive as type 101 and 102 while registered.
 */
package com.dalsatec.doctor.im.team.doctorandtoctor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.ielse.view.SwitchView;

import com.alibaba.fastjson.JSONObject;
import com.android.base.net.retrofit.HttpHelper;
import com.android.base.net.retrofit.HttpResponseObserver;
import com.android.base.net.retrofit.HttpUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.UpdateTeamExt;
import com.dalsatec.patient.bean.ResBody;
import com.dalsatec.patient.bean.TeamNotifyBody;
import com.dalsatec.patient.im.team.TeamSettingBean;
import com.dalsatec.patient.net.Api;
import com.dalsatec.patient.util.AccountManager;
import com.dalsatec.patient.util.EventMessage;
import com.dalsatec.patient.util.ImageLoaderUtils;
import com.dalsatec.patient.view.QuitTeamDialog;
import com.dalsatec.patient.view.TeamChatSettingModifyNameDialog;
import com.dalsatec.patient.view.TeamChatSettingTeamHeadDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.yunxin.kit.common.ui.utils.ToastX;
import com.netease.yunxin.kit.conversationkit.repo.ConversationRepo;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 医生医生群聊
 */

@Deprecated
public class DoctorAndDoctorTeamChatSettingDialog extends BottomPopupView {

    private static final String TAG = "DDDialog";

    public DoctorAndDoctorTeamChatSettingDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * After the constructor, isStickTop and isMute change only in the stick-top and mute success
     * callbacks. muteTeam picks its operation from isMute.
     */
    boolean isStickTop;
    boolean isMute;

    TextView tv_count;
    QMUIRadiusImageView2 qiv_head;
    TextView tv_team_name;
    SwitchView switch_view_stick_top;
    SwitchView switch_view_mute;
    QMUIRoundButton btn_disband;
    RelativeLayout rl_head;

    LinearLayout ll_team_name;
    TextView tv_name;
    TeamMember member;
    String contactId;
    TeamSettingBean teamSettingBean;
    Team team;

    RelativeLayout rl_allow_owner_look_patient;
    RelativeLayout rl_allow_team_look_patient;
    RelativeLayout rl_allow_owner_look_plan;
    RelativeLayout rl_allow_team_look_plan;
    SwitchView switch_view_allow_team_look_patient;
    SwitchView switch_view_allow_owner_look_patient;
    SwitchView switch_view_allow_team_look_plan;
    SwitchView switch_view_allow_owner_look_plan;


    /**
     * teamSettingBean must be non-null, because it is logged here and read throughout onCreate and
     * onShow. contactId is the session id used only by the stick-top calls; mute uses the team's
     * own id.
     */
    public DoctorAndDoctorTeamChatSettingDialog(@NonNull Context context, TeamSettingBean teamSettingBean, String contactId, boolean isStickTop, boolean isMute) {
        super(context);
        this.contactId = contactId;
        this.teamSettingBean = teamSettingBean;
        this.isStickTop = isStickTop;
        this.isMute = isMute;

        Log.d(TAG, "DoctorAndDoctorTeamChatSettingDialog: teamSettingBean=" + teamSettingBean.toString());
        Log.d(TAG, "DoctorAndDoctorTeamChatSettingDialog: contactId=" + contactId);
        Log.d(TAG, "DoctorAndDoctorTeamChatSettingDialog: isStickTop=" + isStickTop);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Subscribes to EventMessage until onDismiss unregisters. As a sticky subscriber it also
        // gets any sticky EventMessage the bus holds now, so a held type 101 or 102 updates the
        // views at once.
        EventBus.getDefault().register(this);
        ImageView iv_close = findViewById(R.id.iv_close);
        tv_name = findViewById(R.id.tv_name);
        tv_count = findViewById(R.id.tv_count);
        qiv_head = findViewById(R.id.qiv_head);
        tv_team_name = findViewById(R.id.tv_team_name);
        switch_view_stick_top = findViewById(R.id.switch_view_stick_top);
        switch_view_mute = findViewById(R.id.switch_view_mute);
        btn_disband = findViewById(R.id.btn_disband);
        rl_head = findViewById(R.id.rl_head);
        ll_team_name = findViewById(R.id.ll_team_name);

        rl_allow_owner_look_patient = findViewById(R.id.rl_allow_owner_look_patient);
        rl_allow_team_look_patient = findViewById(R.id.rl_allow_team_look_patient);
        rl_allow_owner_look_plan = findViewById(R.id.rl_allow_owner_look_plan);
        rl_allow_team_look_plan = findViewById(R.id.rl_allow_team_look_plan);

        switch_view_allow_team_look_patient = findViewById(R.id.switch_view_allow_team_look_patient);
        switch_view_allow_owner_look_patient = findViewById(R.id.switch_view_allow_owner_look_patient);
        switch_view_allow_team_look_plan = findViewById(R.id.switch_view_allow_team_look_plan);
        switch_view_allow_owner_look_plan = findViewById(R.id.switch_view_allow_owner_look_plan);

        team = teamSettingBean.getTeam();
        member = teamSettingBean.getCurrentTeamMember();

        // With no icon URL the head keeps whatever the layout shows; a failed load falls back to
        // the group chat avatar.
        if (team != null && !TextUtils.isEmpty(team.getIcon())) {
            RequestBuilder<Bitmap> builder = Glide.with(getContext()).asBitmap().load(team.getIcon());
            builder.apply(RequestOptions.circleCropTransform())
                    .error(R.mipmap.ic_avatar_group_chat)
                    .into(qiv_head);
        }


        qiv_head.setOnClickListener(v -> new XPopup.Builder(getContext()).asCustom(new TeamChatSettingTeamHeadDialog(getContext(), teamSettingBean)).show());


        btn_disband.setOnClickListener(v -> {
            if (team == null) {
                return;
            }

            // Gives QuitTeamDialog the team id, the creator account, the current member's account
            // and the label text it shows.
            QuitTeamDialog quitTeamDialog = new QuitTeamDialog(getContext(), team.getId(),
                    team.getCreator(), teamSettingBean.getCurrentTeamMember().getAccount(), "团队");
            new XPopup.Builder(getContext()).asCustom(quitTeamDialog).show();
        });

        if (isMute) {
            switch_view_mute.setOpened(true);
        } else {
            switch_view_mute.setOpened(false);
        }

        // Mute needs a Team for its id; without one the click does nothing.
        switch_view_mute.setOnClickListener(v -> {
            if (team == null) {
                return;
            }
            muteTeam(team.getId());
        });

        if (isStickTop) {
            switch_view_stick_top.setOpened(true);
        } else {
            switch_view_stick_top.setOpened(false);
        }

        // The branch comes from the stored flag, not from the switch's look. If an earlier call
        // failed and left the flag unchanged, the next click repeats the same request.
        switch_view_stick_top.setOnClickListener(v -> {
            if (isStickTop) {
                removeStickTop(contactId);
            } else {
                addStickTop(contactId);
            }
        });

        iv_close.setOnClickListener(v -> dismiss());
        // Name editing opens a separate popup keyed by "modify_team_name"; the type 101 handler in
        // onReceiveMsg updates the shown names.
        ll_team_name.setOnClickListener(v -> new XPopup.Builder(getContext()).asCustom(new TeamChatSettingModifyNameDialog(getContext(), "modify_team_name", teamSettingBean)).show());


        // Each permission switch flips one flag in the in-memory updateTeamExt before the server
        // is asked, then writes the whole object. The lambda reads the field at click time, so it
        // edits whatever object onShow or a failed write last assigned. Example: the flag is
        // false, the click sets it true and updateTeamExt() sends it; a failure replaces the
        // object with defaults.
        switch_view_allow_team_look_patient.setOnClickListener(v -> {
            if (updateTeamExt.isEnableTeamMemberCheckPatient()) {
                updateTeamExt.setEnableTeamMemberCheckPatient(false);
            } else {
                updateTeamExt.setEnableTeamMemberCheckPatient(true);
            }

            updateTeamExt();
        });

        switch_view_allow_owner_look_patient.setOnClickListener(v -> {
            if (updateTeamExt.isEnableOwenerCheckPatient()) {
                updateTeamExt.setEnableOwenerCheckPatient(false);
            } else {
                updateTeamExt.setEnableOwenerCheckPatient(true);
            }

            updateTeamExt();
        });

        switch_view_allow_team_look_plan.setOnClickListener(v -> {
            if (updateTeamExt.isEnableteamMemberCheckPlain()) {
                updateTeamExt.setEnableteamMemberCheckPlain(false);
            } else {
                updateTeamExt.setEnableteamMemberCheckPlain(true);
            }

            updateTeamExt();
        });

        switch_view_allow_owner_look_plan.setOnClickListener(v -> {
            if (updateTeamExt.isEnableOwnerCheckPlain()) {
                updateTeamExt.setEnableOwnerCheckPlain(false);
            } else {
                updateTeamExt.setEnableOwnerCheckPlain(true);
            }

            updateTeamExt();
        });

    }

    @Override
    protected void onShow() {
        super.onShow();

        if (team != null) {
            tv_name.setText(team.getName());
            tv_count.setText(team.getMemberCount() + "团队成员");
            tv_team_name.setText(team.getName());
        }


        // Applied again on every show so the switch matches isStickTop after callbacks from
        // earlier opens.
        if (isStickTop) {
            switch_view_stick_top.setOpened(true);
        } else {
            switch_view_stick_top.setOpened(false);
        }


        // The creator gets the disband label and loses the two owner-permission rows. Any other
        // member gets the quit label and loses the head and name editing rows.
        if (teamSettingBean.checkCreator()) {
            btn_disband.setText("解散团队");

            rl_allow_owner_look_patient.setVisibility(GONE);
            rl_allow_owner_look_plan.setVisibility(GONE);
        } else {
            btn_disband.setText("退出团队");
            rl_head.setVisibility(GONE);
            ll_team_name.setVisibility(GONE);
        }

        //设置权限
        if (!TextUtils.isEmpty(teamSettingBean.getTeam().getExtension())) {
            updateTeamExtMap = JSONObject.parseObject(teamSettingBean.getTeam().getExtension());
            String updateTeamExtJsonStr = (String) updateTeamExtMap.get(AccountManager.getInstance().getUserId());
            if (!TextUtils.isEmpty(updateTeamExtJsonStr)) {
                updateTeamExt = new Gson().fromJson(updateTeamExtJsonStr, UpdateTeamExt.class);
            }
        }

        // The four switches mirror whichever flags were loaded, or the defaults.
        if (updateTeamExt != null) {
            switch_view_allow_team_look_patient.setOpened(updateTeamExt.isEnableTeamMemberCheckPatient());
            switch_view_allow_owner_look_patient.setOpened(updateTeamExt.isEnableOwenerCheckPatient());
            switch_view_allow_team_look_plan.setOpened(updateTeamExt.isEnableteamMemberCheckPlain());
            switch_view_allow_owner_look_plan.setOpened(updateTeamExt.isEnableOwnerCheckPlain());
        }

        // These replace the listeners set in onCreate with the same toggling, since
        // setOnClickListener keeps only the last one.
        switch_view_allow_team_look_patient.setOnClickListener(v -> {
            if (updateTeamExt.isEnableTeamMemberCheckPatient()) {
                updateTeamExt.setEnableTeamMemberCheckPatient(false);
            } else {
                updateTeamExt.setEnableTeamMemberCheckPatient(true);
            }

            updateTeamExt();
        });

        switch_view_allow_owner_look_patient.setOnClickListener(v -> {
            if (updateTeamExt.isEnableOwenerCheckPatient()) {
                updateTeamExt.setEnableOwenerCheckPatient(false);
            } else {
                updateTeamExt.setEnableOwenerCheckPatient(true);
            }

            updateTeamExt();
        });

        switch_view_allow_team_look_plan.setOnClickListener(v -> {
            if (updateTeamExt.isEnableteamMemberCheckPlain()) {
                updateTeamExt.setEnableteamMemberCheckPlain(false);
            } else {
                updateTeamExt.setEnableteamMemberCheckPlain(true);
            }

            updateTeamExt();
        });

        switch_view_allow_owner_look_plan.setOnClickListener(v -> {
            if (updateTeamExt.isEnableOwnerCheckPlain()) {
                updateTeamExt.setEnableOwnerCheckPlain(false);
            } else {
                updateTeamExt.setEnableOwnerCheckPlain(true);
            }

            updateTeamExt();
        });

    }

    /**
     * Type 101 carries a new team name for both name views and type 102 an icon URL for the head;
     * other types are ignored. It runs on the main thread, so the views can be touched directly.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        String message = msg.getMessage();

        if (msg.getType() == 101) {
            tv_team_name.setText(message);
            tv_name.setText(message);
        } else if (msg.getType() == 102) {
            ImageLoaderUtils.INSTANCE.loadImage(getContext(), msg.getMessage(), qiv_head, R.mipmap.ic_avatar_group_chat);
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Starts as a fresh UpdateTeamExt so the permission switches can toggle even when the team has
     * no stored settings for this user.
     */
    UpdateTeamExt updateTeamExt = new UpdateTeamExt();
    /**
     * Holds every user's entry from the extension, so writing the whole map back keeps other
     * users' settings. Stays empty until onShow parses a non-empty extension.
     */
    JSONObject updateTeamExtMap = new JSONObject();

    //把当前用户的权限设置写入团队扩展字段
    // A failure reads the settings and switches back from the team's extension.
    public void updateTeamExt() {

        // Only the current user's key is replaced. Example: map {"u1":a,"u2":b} with user u2 and
        // new flags c gives {"u1":a,"u2":c}, which is sent as the whole extension. Because each
        // value is a JSON string, the extension nests JSON inside JSON.
        String json = new Gson().toJson(updateTeamExt);
        updateTeamExtMap.put(AccountManager.getInstance().getUserId(), json);
        String updateTeamExtfinalJson = new Gson().toJson(updateTeamExtMap);

        TeamService teamService = NIMClient.getService(TeamService.class);
        // Writes the Extension field through the IM SDK's TeamService, replacing the team's
        // extension with the combined map.
        teamService.updateTeam(teamSettingBean.getTeam().getId(), TeamFieldEnum.Extension, updateTeamExtfinalJson).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Posts type 117 with only this user's settings JSON, not the whole map.
                EventMessage eventMessage = new EventMessage(117, json);
                EventBus.getDefault().post(eventMessage);
            }

            @Override
            public void onFailed(int code) {
                ToastX.showShortToast(String.valueOf(code));
                // Defaults come first, so onShow's reparse keeps them when the extension has no
                // entry for this user.
                updateTeamExt = new UpdateTeamExt();
                onShow();
            }

            @Override
            public void onException(Throwable exception) {
                updateTeamExt = new UpdateTeamExt();
                onShow();
            }
        });
    }

    /**
     * Sends the notification setting through the app server rather than the IM SDK. Operation "2"
     * is sent while muted and "1" otherwise. On success, isMute follows and type 103 is posted
     * with that operation; on error the switch is put back and the message shown.
     */
    private void muteTeam(String teamId) {
        TeamNotifyBody teamNotifyBody = new TeamNotifyBody();
        // Identifies the caller by IM account id and the team by its id, name and creator account.
        teamNotifyBody.setAccid(AccountManager.getInstance().getCurrentUser().getImAccId());
        teamNotifyBody.setTid(teamId);
        teamNotifyBody.setTname(teamSettingBean.getTeam().getName());
        teamNotifyBody.setOwner(teamSettingBean.getTeam().getCreator());
        if (isMute) {
            teamNotifyBody.setOpe("2");
        } else {
            teamNotifyBody.setOpe("1");
        }

        Log.d(TAG, "muteTeam: " + teamNotifyBody);


        HttpHelper.getInstance().getService(Api.class)
                .setNotify(teamNotifyBody).compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody>() {
                    @Override
                    public void onSuccess(ResBody data, String code, String message) {
                        // Worked case: when unmuted (isMute false) it sends "1" and success sets
                        // isMute true; when muted it sends "2" and success sets it false. The next
                        // click therefore asks for the opposite.
                        isMute = "1".equals(teamNotifyBody.getOpe());
                        EventMessage eventMessage = new EventMessage(103, teamNotifyBody.getOpe());
                        EventBus.getDefault().post(eventMessage);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        Log.d(TAG, "onError: " + message);
                        // isMute is unchanged on error, so this puts the switch back to the last
                        // confirmed state.
                        switch_view_mute.setOpened(isMute);
                        ToastX.showShortToast(message);
                    }
                });
    }


    /**
     * On success, marks the session as stuck to top and posts type 104. A failure shows only the
     * numeric code; an exception puts the switch back and is shown.
     */
    private void addStickTop(String contactId) {
        Log.d(TAG, "addStickTop: ");
        // Sticks the team session named by contactId. isStickTop changes only in the success
        // callback, and onShow then shows it on the switch.
        ConversationRepo.addStickTop(contactId, SessionTypeEnum.Team, "", new FetchCallback<StickTopSessionInfo>() {
            @Override
            public void onSuccess(@Nullable StickTopSessionInfo param) {
                isStickTop = true;

                EventMessage eventMessage = new EventMessage(104, "");
                EventBus.getDefault().post(eventMessage);
            }

            @Override
            public void onFailed(int code) {
                ToastX.showShortToast(String.valueOf(code));
            }

            @Override
            public void onException(@Nullable Throwable exception) {
                switch_view_stick_top.setOpened(isStickTop);
                ToastX.showShortToast(String.valueOf(exception));
            }
        });
    }

    private void removeStickTop(String contactId) {
        Log.d("TAG", "removeStickTop: ");

        // Mirror of addStickTop: success clears isStickTop and posts type 105. A failure shows the
        // code and an exception is ignored, so the flag and the next click's choice stay as they
        // were.
        ConversationRepo.removeStickTop(contactId, SessionTypeEnum.Team, "", new FetchCallback<Void>() {
            @Override
            public void onSuccess(@Nullable Void param) {
                isStickTop = false;

                EventMessage eventMessage = new EventMessage(105, "");
                EventBus.getDefault().post(eventMessage);
            }

            @Override
            public void onFailed(int code) {
                ToastX.showShortToast(String.valueOf(code));
            }

            @Override
            public void onException(@Nullable Throwable exception) {
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        // XPopup inflates this layout as the panel's content, and the findViewById calls in
        // onCreate expect the ids it holds.
        return R.layout.dialog_team_chat_setting_doctor_and_doctor;
    }
}
