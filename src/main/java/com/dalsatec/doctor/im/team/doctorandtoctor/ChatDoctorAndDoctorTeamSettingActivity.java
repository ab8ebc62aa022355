/*
 * Shows and edits the settings of a doctor-to-doctor team chat: its avatar, name, member grid,
 * mute, pin, and four per-user viewing permissions. Each resume clears the cached state and
 * reloads it in a chain: getTeamInfo loads the team, then getTeamMembers, then getUserInfo. The
 * members step calls onShow, which draws the switches and button labels from isStickTop, isMute
 * and this user's entry in the team extension. Changes are sent to the NIM team service, to the
 * app's HTTP API (mute) or to ConversationRepo (pin). Their results come back as EventBus
 * messages, and onReceiveMsg turns those into the flags that onShow reads. Most actions first need
 * the team loaded, because they read mTeam or teamSettingBean.getTeam().
 */
package com.dalsatec.doctor.im.team.doctorandtoctor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.android.base.net.retrofit.HttpHelper;
import com.android.base.net.retrofit.HttpResponseObserver;
import com.android.base.net.retrofit.HttpUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dalsatec.boost.MyFlutterBoostRouter;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.UpdateTeamExt;
import com.dalsatec.doctor.im.team.DoctorAndPatientTeamMemberGridAdapter;
import com.dalsatec.patient.base.BaseBindingActivity;
import com.dalsatec.patient.bean.ResBody;
import com.dalsatec.patient.bean.TeamNotifyBody;
import com.dalsatec.patient.databinding.ActivityChatTeamSettingDoctorAndDoctorBinding;
import com.dalsatec.patient.im.team.TeamMemberWithUserInfo;
import com.dalsatec.patient.im.team.TeamSettingBean;
import com.dalsatec.patient.net.Api;
import com.dalsatec.patient.util.AccountManager;
import com.dalsatec.patient.util.EventMessage;
import com.dalsatec.patient.util.StatusBarUtil;
import com.dalsatec.patient.view.QuitTeamDialog;
import com.dalsatec.patient.view.TeamChatSettingModifyNameDialog;
import com.dalsatec.patient.view.TeamChatSettingTeamHeadDialog;
import com.lxj.xpopup.XPopup;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.common.ui.utils.ToastX;
import com.netease.yunxin.kit.conversationkit.repo.ConversationRepo;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatDoctorAndDoctorTeamSettingActivity extends BaseBindingActivity<ActivityChatTeamSettingDoctorAndDoctorBinding> {

    /**
     * Team id from the "team_teamId" extra; the activity closes at once when it is absent.
     */
    String teamId;
    private Team mTeam;
    private Context mContext;
    private static final String TAG = "ChatDtoDTeamSettingActivity";

    /**
     * Conversation id used only for pinning and unpinning; it comes from its own intent extra,
     * separate from teamId.
     */
    String contactId;

    /**
     * IM account id of the signed-in user, compared with each member's account to find the current
     * member.
     */
    String accid;
    /**
     * Starts from the "isStickTop" extra and is then kept in step by pin results and events 104
     * and 105.
     */
    boolean isStickTop;
    /**
     * Shared member list: filled by getTeamMembers, then reordered in place by getUserInfo.
     */
    private List<TeamMemberWithUserInfo> mTeamMemberList = new ArrayList<>();
    private DoctorAndPatientTeamMemberGridAdapter teamMemberListAdapter;
    /**
     * Holds the loaded team and the current member; it is handed to the header, name and member
     * screens.
     */
    TeamSettingBean teamSettingBean = new TeamSettingBean();
    /**
     * Set from the team's notify type on each load and from event 103 after a mute request
     * succeeds.
     */
    boolean isMute = false;
    /**
     * This user's four permission flags; the switch listeners flip them before each write.
     */
    UpdateTeamExt updateTeamExt = new UpdateTeamExt();
    /**
     * The whole team extension, keyed by user id, as last parsed in onShow; it is sent back in
     * full on each write.
     */
    JSONObject updateTeamExtMap = new JSONObject();



    @Override
    protected ActivityChatTeamSettingDoctorAndDoctorBinding getViewBinding() {
        return ActivityChatTeamSettingDoctorAndDoctorBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        mContext = this;
        // contactId and isStickTop are read before the teamId check, so they are set even when the
        // screen closes at once.
        contactId=getIntent().getStringExtra("contactId");
        isStickTop=getIntent().getBooleanExtra("isStickTop",false);
        teamId = getIntent().getStringExtra("team_teamId");
        if (teamId == null) {
            finish();
            return;
        }
        // The IM account, not the user id, is what member accounts are compared with; the
        // extension keys use AccountManager's user id instead.
        accid = AccountManager.getInstance().getCurrentUser().getImAccId();
        Log.d(TAG, "initView: accid="+accid);
        getBinding().ivBack.setOnClickListener(v -> {
            finish();
        });
        getBinding().ivInvite.setOnClickListener(v -> {
            // Invite does nothing until the team has loaded, or while a resume reload has cleared
            // mTeam.
            if(mTeam!=null){
                String flutterRouter = MyFlutterBoostRouter.INSTANCE.getDoctorFlutterRouter("/messageAddGroupPage");
                if (flutterRouter != null) {
                    Map<String, Object> params =new HashMap<>();
                    // The Flutter page receives type 1 and the team id; it is opened only when a
                    // route is found for the path.
                    params.put("type",1);
                    params.put("tid",mTeam.getId());
                    MyFlutterBoostRouter.INSTANCE.openOptions(flutterRouter,params);
                }
            }
        });

        getBinding().tvMemberAll.setOnClickListener(v -> {
            // Both the team-id and contact-id extras are given the team id, along with the current
            // settings bean.
            Intent intent = new Intent(this, ChatDoctorAndDoctorTeamMemberActivity.class);
            intent.putExtra("team_teamId", teamId);
            intent.putExtra("contactId", teamId);
            intent.putExtra("teamSettingBean", teamSettingBean);
            startActivity(intent);
        });

        // The grid shows five avatars per row, so the ten-member limit in initSwipeRecyclerView
        // fills two rows.
        getBinding().recyclerView.setLayoutManager(new GridLayoutManager(this,5));
        teamMemberListAdapter = new DoctorAndPatientTeamMemberGridAdapter(teamId,0);
        getBinding().btnDisband.setOnClickListener(v->{
            if(mTeam==null){
                return;
            }
            // The dialog gets the team id, the creator, the current member's account and the label
            // "团队" (team). The current member comes from the last member load.
            QuitTeamDialog quitTeamDialog = new QuitTeamDialog(this,mTeam.getId(),mTeam.getCreator(),teamSettingBean.getCurrentTeamMember().getAccount(),"团队");
            new XPopup.Builder(this).asCustom(quitTeamDialog).show();
        });
        getBinding().qivHead.setOnClickListener(v->{
            // Only the creator can open the avatar or name editors; for other members these taps
            // do nothing.
            if (teamSettingBean.checkCreator()) {
                new XPopup.Builder(this).asCustom(new TeamChatSettingTeamHeadDialog(this, teamSettingBean)).show();
            }
        });
        getBinding().llTeamName.setOnClickListener(v->{
            if (teamSettingBean.checkCreator()) {
                new XPopup.Builder(this).asCustom(new TeamChatSettingModifyNameDialog(this, "modify_team_name", teamSettingBean)).show();
            }
        });
        // Registered only after the teamId check passes; from here on, events posted by this
        // screen's own callbacks reach onReceiveMsg.
        EventBus.getDefault().register(this);
        getBinding().switchViewMute.setOnClickListener(v->{
            if(mTeam==null){
                return;
            }
            muteTeam(mTeam.getId());
        });
        getBinding().switchViewStickTop.setOnClickListener(v->{
            // The action depends on the cached flag, not on the switch's drawn state. With
            // isStickTop true, a tap asks to unpin.
            if(isStickTop){
                removeStickTop(contactId);
            }else{
                addStickTop(contactId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initSwipeRecyclerView() {
        // Only the first ten members go to the grid, as a copy: the list is cleared on resume.
        if(mTeamMemberList.size()>10){
            List<TeamMemberWithUserInfo> firstTenMembers = new ArrayList<>(mTeamMemberList.subList(0,10));
            teamMemberListAdapter.setNewInstance(firstTenMembers);
        }else{
            // With ten or fewer members, the adapter is given the shared list itself rather than a
            // copy.
            teamMemberListAdapter.setNewInstance(mTeamMemberList);
        }

        // The adapter is attached again on every call, so the first call after a reload also
        // connects it to the grid.
        getBinding().recyclerView.setAdapter(teamMemberListAdapter);
    }

    /**
     * Handled on the main thread so it can touch views. Being sticky, it also receives the latest
     * sticky EventMessage at registration, if one exists.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // Events 100 to 102 reload the whole screen by running the resume logic directly.
        if(message.getType()==100 || message.getType()==101 || message.getType()==102){
            this.onResume();
        }else if(message.getType()==104){
            isStickTop=true;
        }else if(message.getType()==105){
            isStickTop=false;
        }else if(message.getType()==106){
            this.finish();
        }else if(message.getType()==117){
            // Event 117 carries this user's serialized settings and merges them into the cached
            // team extension under the user id. This keeps the local copy the same as what the
            // server accepted, and the next onShow reads it.
            JSONObject jsonObject = JSONObject.parseObject(teamSettingBean.getTeam().getExtension());
            if(jsonObject==null){
                jsonObject = new JSONObject();
            }
            jsonObject.put(AccountManager.getInstance().getUserId(),message.getMessage());
            teamSettingBean.getTeam().setExtension(new Gson().toJson(jsonObject));
        }else if(message.getType()==103){
            // Only "1" and "2" change the flag; any other text leaves isMute as it was.
            if(message.getMessage()!=null){
                if(message.getMessage().equals("1")){
                    isMute = true;
                }else if(message.getMessage().equals("2")){
                    isMute=false;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing mTeam disables invite, disband and mute until the new team arrives. Clearing
        // the list keeps stale members from mixing with the new ones.
        mTeam = null;
        mTeamMemberList.clear();
        getTeamInfo(teamId);
    }

    /**
     * Called after each member load and after a failed extension write. It redraws state only; it
     * does not fetch anything.
     */
    private void onShow(){
        if(isStickTop){
            getBinding().switchViewStickTop.setOpened(true);
        }else{
            getBinding().switchViewStickTop.setOpened(false);
        }
        if(isMute){
            getBinding().switchViewMute.setOpened(true);
        }else{
            getBinding().switchViewMute.setOpened(false);
        }

        // The creator gets "解散团队" (disband team) and the edit markers for avatar and name, while
        // the two owner-permission rows are hidden. Other members get "退出团队" (quit team).
        if (teamSettingBean.checkCreator()) {
            getBinding().btnDisband.setText("解散团队");
            getBinding().rlAllowOwnerLookPatient.setVisibility(View.GONE);
            getBinding().rlAllowOwnerLookPlan.setVisibility(View.GONE);
            getBinding().avatarTail.setVisibility(View.VISIBLE);
            getBinding().tvTeamNameTail.setVisibility(View.VISIBLE);
        } else {
            getBinding().btnDisband.setText("退出团队");
            getBinding().avatarTail.setVisibility(View.GONE);
            getBinding().tvTeamNameTail.setVisibility(View.GONE);
        }

        // The extension is a JSON object mapping user id to a string holding that user's
        // serialized UpdateTeamExt. That is why the value is cast to String. When the extension is
        // null or empty, the previous map is kept. When this user has no entry, the previous
        // settings object is kept.
        if(!TextUtils.isEmpty(teamSettingBean.getTeam().getExtension())){
            updateTeamExtMap = JSONObject.parseObject(teamSettingBean.getTeam().getExtension());
            String updateTeamExtString = (String)updateTeamExtMap.get(AccountManager.getInstance().getUserId());
            if(!TextUtils.isEmpty(updateTeamExtString)){
                updateTeamExt = new Gson().fromJson(updateTeamExtString,UpdateTeamExt.class);
            }

            }

        // The cached settings object is used even when the extension has no entry for this user,
        // so its flags may be defaults or left over from earlier.
        if(updateTeamExt!=null){
            getBinding().switchViewAllowTeamLookPatient.setOpened(updateTeamExt.isEnableTeamMemberCheckPatient());
            getBinding().switchViewAllowOwnerLookPatient.setOpened(updateTeamExt.isEnableOwenerCheckPatient());
            getBinding().switchViewAllowTeamLookPlan.setOpened(updateTeamExt.isEnableteamMemberCheckPlain());
            getBinding().switchViewAllowOwnerLookPlan.setOpened(updateTeamExt.isEnableOwnerCheckPlain());
        }

        // Each listener flips one flag and then writes the whole settings object. The listeners
        // are set again on every onShow, and each new one replaces the old.
        getBinding().switchViewAllowTeamLookPatient.setOnClickListener(v->{
            if(updateTeamExt.isEnableTeamMemberCheckPatient()){
                updateTeamExt.setEnableTeamMemberCheckPatient(false);
            }else{
                updateTeamExt.setEnableTeamMemberCheckPatient(true);
            }
            updateTeamExt();
        });
        getBinding().switchViewAllowOwnerLookPatient.setOnClickListener(v->{
            if(updateTeamExt.isEnableOwenerCheckPatient()){
                updateTeamExt.setEnableOwenerCheckPatient(false);
            }else{
                updateTeamExt.setEnableOwenerCheckPatient(true);
            }
            updateTeamExt();
        });
        getBinding().switchViewAllowTeamLookPlan.setOnClickListener(v->{
            if(updateTeamExt.isEnableteamMemberCheckPlain()){
                updateTeamExt.setEnableteamMemberCheckPlain(false);
            }else{
                updateTeamExt.setEnableteamMemberCheckPlain(true);
            }
            updateTeamExt();
        });
        getBinding().switchViewAllowOwnerLookPlan.setOnClickListener(v->{
            if(updateTeamExt.isEnableOwnerCheckPlain()){
                updateTeamExt.setEnableOwnerCheckPlain(false);
            }else{
                updateTeamExt.setEnableOwnerCheckPlain(true);
            }
            updateTeamExt();
        });

    }

    /**
     * 查询群信息
     *
     * @param tid
     */
    private void getTeamInfo(String tid) {
        // Asks the NIM team service for the team. Only success continues the chain; failure and
        // exception are just logged, so mTeam stays null.
        NIMClient.getService(TeamService.class).searchTeam(tid)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        mTeam = team;
                        // The icon is skipped when missing or after destruction, because Glide
                        // must not load into a destroyed activity's view. A failed load shows the
                        // default group avatar.
                        if (mTeam != null && mTeam.getIcon() != null && !isDestroyed()) {
                            Glide.with(mContext).asBitmap().load(team.getIcon()).apply(RequestOptions.circleCropTransform()).error(R.mipmap.ic_avatar_group_chat).into(getBinding().qivHead);
                        }
                        getBinding().tvTeamName.setText(team.getName());

                        // The creator id is given to the adapter before any members are set.
                        teamMemberListAdapter.setTeamCreatorId(team.getCreator());

                        // The team is stored before members are queried, because the creator
                        // check, onShow and the creator-first sort in getUserInfo all read it.
                        teamSettingBean.setTeam(team);
                        if(TeamMessageNotifyTypeEnum.Mute==team.getMessageNotifyType()){
                            isMute=true;
                        }else{
                            isMute=false;
                        }
                        getTeamMembers(tid);
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.w("TAG", "onFailed: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.e("TAG", "onException: " + exception.getMessage());
                    }
                });
    }

    /**
     * 获取群成员列表
     *
     * @param tid
     */
    private void getTeamMembers(String tid) {
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> members, Throwable exception) {
                // A null or empty result changes nothing, so the screen keeps whatever it showed
                // before.
                if (members != null && members.size() > 0) {
                    // Two reloads can overlap (an event while paused, then a resume), so each
                    // result replaces the list.
                    mTeamMemberList.clear();
                    List<String> accids = new ArrayList<>();
                    members.forEach(item -> {
                        Log.d(TAG, "forEach: item getAccount="+item.getAccount());
                        TeamMemberWithUserInfo teamMember = new TeamMemberWithUserInfo();
                        teamMember.setAccount(item.getAccount());
                        teamMember.setTeamMember(item);
                        // Each wrapper starts with only the account and team member; getUserInfo
                        // adds the profile later.
                        mTeamMemberList.add(teamMember);
                        accids.add(item.getAccount());
                        getUserInfo(accids);
                        // Recording the current member must finish before the creator check and
                        // onShow below.
                        if (TextUtils.equals(item.getAccount(), accid)) {
                            teamSettingBean.setCurrentTeamMember(item);
                            Log.d("TAG", "onResult： " + teamSettingBean.toString());
                        }
                    });
                    // The grid is shown at once with members that have no profile yet; getUserInfo
                    // redraws it once profiles arrive.
                    initSwipeRecyclerView();
                    // Only the creator sees the invite button.
                    if (teamSettingBean.checkCreator()) {
                        getBinding().ivInvite.setVisibility(View.VISIBLE);
                    } else {
                        getBinding().ivInvite.setVisibility(View.GONE);
                    }
                    onShow();
                }
            }
        });
    }


    /**
     * Fetches profiles for the given accounts and attaches each one to the member with the same
     * account.
     */
    private void getUserInfo(List<String> accids) {
        NIMClient.getService(UserService.class).fetchUserInfo(accids)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfoList) {
                        // Each profile is matched against every member, so a profile with no
                        // matching member is ignored.
                        nimUserInfoList.forEach(item -> {
                            mTeamMemberList.forEach(member -> {
                                if (TextUtils.equals(item.getAccount(), member.account)) {
                                    member.setUserInfo(item);
                                }
                            });
                        });
                        // 群主排在第一位
                        List<TeamMemberWithUserInfo> teamMemberWithUserInfoList = new ArrayList<>();
                        mTeamMemberList.forEach(member -> {
                            if (TextUtils.equals(teamSettingBean.getTeam().getCreator(), member.getAccount())) {
                                // The creator is inserted at the front and the others keep their
                                // order. Members [A, B, C] with creator B become [B, A, C].
                                teamMemberWithUserInfoList.add(0, member);
                            } else {
                                teamMemberWithUserInfoList.add(member);
                            }
                        });
                        // The list is refilled in place rather than replaced, so any holder of the
                        // same list object sees the new order.
                        mTeamMemberList.clear();
                        mTeamMemberList.addAll(teamMemberWithUserInfoList);
                        initSwipeRecyclerView();
                    }

                    // Failures are ignored, so the grid keeps members without profiles.
                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * 把当前用户的团队设置保存到群扩展里
     */
    public void updateTeamExt() {

        // This user's settings become a JSON string stored under the user id, matching the String
        // cast in onShow. The extension therefore nests a JSON string inside a JSON object.
        String teamExtString = new Gson().toJson(updateTeamExt);
        updateTeamExtMap.put(AccountManager.getInstance().getUserId(), teamExtString);
        String teamExtMapString = new Gson().toJson(updateTeamExtMap);
        // The whole extension is written at once. The local copy is updated through event 117 only
        // after the server confirms, so a failed write leaves it as it was, and the settings and
        // switches are read back from it.
        NIMClient.getService(TeamService.class).updateTeam(teamSettingBean.getTeam().getId(), TeamFieldEnum.Extension, teamExtMapString).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The event carries only this user's string; the 117 handler merges it into the
                // team's cached extension.
                EventMessage eventMessage = new EventMessage(117,teamExtString);
                EventBus.getDefault().post(eventMessage);
            }

            @Override
            public void onFailed(int code) {
                ToastX.showShortToast(String.valueOf(code));
                // Resetting to defaults and calling onShow reads this user's settings back from
                // the cached extension. If there is no entry, the defaults stay.
                updateTeamExt = new UpdateTeamExt();
                onShow();
            }

            @Override
            public void onException(Throwable exception) {
                // An exception is handled like a failure, but without a toast.
                updateTeamExt = new UpdateTeamExt();
                onShow();
            }
        });
    }

    /**
     * 群通知免打扰
     * @param tid
     */
    private void muteTeam(String tid) {
        TeamNotifyBody teamNotifyBody = new TeamNotifyBody();
        // The request names the team by id, name and creator, and names the user by IM account id.
        teamNotifyBody.setAccid(AccountManager.getInstance().getCurrentUser().getImAccId());
        teamNotifyBody.setTid(tid);
        teamNotifyBody.setTname(teamSettingBean.getTeam().getName());
        teamNotifyBody.setOwner(teamSettingBean.getTeam().getCreator());
        // The request asks for the opposite of the current state: "2" turns mute off and "1" turns
        // it on. After success, the same code is broadcast as event 103; an error puts the switch
        // back and shows the message.
        if(isMute){ //现在是免打扰
            teamNotifyBody.setOpe("2");
        }else{
            teamNotifyBody.setOpe("1");
        }
        Log.d(TAG, "muteTeam: " + teamNotifyBody.toString());
        // The mute state is kept on the app's server, not through the NIM team service; the
        // response is handled on the scheduler from HttpUtil.defaultSchedulers.
        HttpHelper.getInstance().getService(Api.class).setNotify(teamNotifyBody)
                .compose(HttpUtil.defaultSchedulers()).subscribe(
                new HttpResponseObserver<ResBody>() {
                    @Override
                    public void onSuccess(ResBody body, String code, String message) {
                        // isMute is not changed here; the 103 handler sets it from the same code.
                        EventMessage eventMessage = new EventMessage(103,teamNotifyBody.getOpe());
                        EventBus.getDefault().post(eventMessage);
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        Log.d(TAG, "onError: " + message);
                        // isMute still holds the state from before the tap, so the switch returns
                        // to it.
                        getBinding().switchViewMute.setOpened(isMute);
                        ToastX.showShortToast(message);
                    }
                }
        );
    }



    private void removeStickTop(String contactId){
        Log.d("TAG", "removeStickTop: ");
        // The pin is removed from the team conversation named by contactId. The third argument is
        // passed as an empty string.
        ConversationRepo.removeStickTop(contactId, SessionTypeEnum.Team, "", new FetchCallback<Void>() {
            @Override
            public void onSuccess(@Nullable Void param) {
                // The flag is set here and also by the 105 handler, so other screens listening for
                // 105 can update too.
                isStickTop = false;
                EventMessage eventMessage = new EventMessage(105,"");
                EventBus.getDefault().post(eventMessage);

            }

            @Override
            public void onFailed(int code) {
                // A failure only shows the code; isStickTop stays as it was.
                ToastX.showShortToast(String.valueOf(code));
            }

            @Override
            public void onException(@Nullable Throwable exception) {

            }
        });
    }

    private void addStickTop(String contactId){
        Log.d(TAG, "addStickTop: ");
        // This mirrors removeStickTop, with event 104 marking the pinned state. An exception puts
        // the switch back and is shown.
        ConversationRepo.addStickTop(contactId, SessionTypeEnum.Team, "", new FetchCallback<StickTopSessionInfo>() {
            @Override
            public void onSuccess(@Nullable StickTopSessionInfo param) {
                // Setting the flag before posting means the next tap asks to unpin, even before
                // the 104 event is handled.
                isStickTop = true;
                EventMessage eventMessage = new EventMessage(104,"");
                EventBus.getDefault().post(eventMessage);
            }

            @Override
            public void onFailed(int code) {
                // As with unpinning, a failure only shows the code and leaves the flag unchanged.
                ToastX.showShortToast(String.valueOf(code));
            }

            @Override
            public void onException(@Nullable Throwable exception) {
                // isStickTop still holds the unpinned state, so the switch is drawn back to it.
                getBinding().switchViewStickTop.setOpened(isStickTop);
                ToastX.showShortToast(String.valueOf(exception));
            }
        });
    }

}
