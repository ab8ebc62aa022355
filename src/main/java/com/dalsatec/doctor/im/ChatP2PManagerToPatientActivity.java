/*
 * Runs the deprecated chat screen between a manager and a patient, using the doctor chat layout
 * and fragment. initView resolves the IM account from the intent, then shows the contact name or
 * fetches it when empty. It also pulls P2P history and attaches the chat fragment at once, without
 * waiting for any server check. The blacklist and managed flags that the settings dialog receives
 * start false. They change through EventBus messages or through the public check methods, each of
 * which skips its request when the patient id is "-1".
 */
package com.dalsatec.doctor.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.android.base.net.retrofit.HttpHelper;
import com.android.base.net.retrofit.HttpResponseObserver;
import com.android.base.net.retrofit.HttpUtil;
import com.dalsatec.boost.MyFlutterBoostRouter;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.DoctorBlackList;
import com.dalsatec.doctor.widget.P2PChatSettingDialog;
import com.dalsatec.patient.base.BaseBindingActivity;
import com.dalsatec.patient.bean.ResBody;
import com.dalsatec.patient.databinding.ActivityChatP2pDoctorBinding;
import com.dalsatec.patient.net.Api;
import com.dalsatec.patient.util.AccountManager;
import com.dalsatec.patient.util.EventMessage;
import com.dalsatec.patient.util.SoftHideKeyBoardUtil;
import com.dalsatec.patient.util.StatusBarUtil;
import com.dalsatec.patient.viewModel.IMViewModel;
import com.lxj.xpopup.XPopup;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.view.message.audio.ChatMessageAudioControl;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ChatP2PManagerToPatientActivity extends BaseBindingActivity<ActivityChatP2pDoctorBinding> {
    private static final String TAG = "ChatP2PManagerToPatientActivity";
    /**
     * IM account of the other party, from account_id or else from the chat_account UserInfo. The
     * name lookup, history pull, fragment and settings dialog all use it.
     */
    String accId;
    private IMViewModel imViewModel;
    Context mContext;
    /**
     * Read by the settings dialog; changed by event 110 or by isPatientInDoctorBlackList.
     */
    boolean isBlackListPatient;
    /**
     * Read by the settings dialog; changed by events 119/120 or by isPatientInDoctorManage.
     */
    boolean isManaged;
    boolean expanded = false;


    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // As a sticky subscriber, this activity receives the latest sticky EventMessage during
        // this call, so an earlier close or flag event takes effect right away.
        EventBus.getDefault().register(this);
        mContext = this;
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("chat_account");
        accId = getIntent().getStringExtra("account_id");
        // Defaults to -1, which gives talkId "-1" for the fragment and the dialog when no id was
        // passed.
        int patientId = getIntent().getIntExtra("patientId", -1);

        String talkId = String.valueOf(patientId);
        // The name lookup, history pull and fragment below all need accId, so the screen closes
        // when neither accId nor userInfo was passed, and takes userInfo's account without accId.
        if (userInfo == null && TextUtils.isEmpty(accId)) {
            ALog.e("ChatKit-UI", TAG, "user info is null && accid is null:");
            finish();
            return;
        }
        if (TextUtils.isEmpty(accId)) accId = userInfo.getAccount();

        // May be empty, in which case the name is fetched from the IM server below and replaces
        // this text.
        String userName = MessageHelper.getUseNameByAccId(accId);
        Log.d(TAG, "initView: getUseNameByAccId = " + userName);
        getBinding().tvName.setText(userName);

        // Opens the Flutter page resolved for /homePageIndexPage with the integer patientId as
        // userId; a null route makes the tap do nothing.
        getBinding().tvName.setOnClickListener(v -> {
            String btnRouter = MyFlutterBoostRouter.INSTANCE.getDoctorFlutterRouter("/homePageIndexPage");
            if (btnRouter != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", patientId);
                MyFlutterBoostRouter.INSTANCE.openOptions(btnRouter, params);
            }
        });

        if (TextUtils.isEmpty(userName)) {
            List<String> accounts = new ArrayList<>();
            accounts.add(accId);
            getUserInfo(accounts);
        }

        imViewModel = new ViewModelProvider(this).get(IMViewModel.class);
        // The view model is scoped to this activity, and the history pull targets the P2P session
        // with accId.
        imViewModel.pullMessageHistoryExType(accId, SessionTypeEnum.P2P);

        // The fragment is built right away. Its arguments also hold the chat_account UserInfo,
        // which is null when only account_id was passed, plus talkId as a string. Because the
        // commit uses replace, a fragment restored after a configuration change gives way to this
        // new one.
        ChatP2PDoctorFragment chatFragment = new ChatP2PDoctorFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chat_account_id", accId);
        bundle.putSerializable("chat_account", userInfo);
        bundle.putSerializable("patientId", talkId);
        chatFragment.setArguments(bundle);

        //状态在destroy以前被保存后
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, chatFragment) //对于同viewGroup下的fragment切换，可以用replace
                .commitAllowingStateLoss();

        getBinding().ivBack.setOnClickListener(v -> {
            finish();
        });

        getBinding().ivMore.setOnClickListener(v -> {
            // The dialog gets the primitive flag values current at tap time, so later field
            // changes do not reach a dialog that is already built.
            P2PChatSettingDialog chatSettingDialog = new P2PChatSettingDialog(mContext, talkId, accId, isBlackListPatient, isManaged);
            new XPopup.Builder(mContext)
                    .asCustom(chatSettingDialog)
                    .show();
        });
    }

    // 109: close, 110: blacklist state, 119/120: managed state, 121: show top message
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        if (message.getType() == 109) {
            finish();
        } else if (message.getType() == 110) {
            // Only the exact text "1" marks the patient as blacklisted; any other message,
            // including null, clears the flag.
            isBlackListPatient = TextUtils.equals(message.getMessage(), "1");
        } else if (message.getType() == 119) {
            isManaged = false;
        } else if (message.getType() == 120) {
            isManaged = true;
        } else if (message.getType() == 121) {
            // The top banner is only ever made visible; nothing in this class hides it again.
            getBinding().chatViewBodyTop.setVisibility(View.VISIBLE);
            getBinding().tvSelfMsg.setText(message.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus stops delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected ActivityChatP2pDoctorBinding getViewBinding() {
        return ActivityChatP2pDoctorBinding.inflate(getLayoutInflater());
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice message still playing once the screen is no longer visible.
        ChatMessageAudioControl.getInstance().stopAudio();
    }

    private void getUserInfo(List<String> accIds) {
        try {
            // Only the entry whose account equals accId sets the title. Failure and exception
            // callbacks do nothing, which leaves the cached name as it was.
            NIMClient.getService(UserService.class).fetchUserInfo(accIds).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> result) {
                    Log.d(TAG, "onSuccess: result.size=" + result.size());
                    result.forEach(item -> {
                        if (TextUtils.equals(item.getAccount(), accId)) {
                            Log.d(TAG, "onSuccess: item.getName()=" + item.getName());
                            getBinding().tvName.setText(item.getName());
                        }
                    });
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The boolean server body decides the tab strip's visibility; on error the strip keeps its
     * current visibility.
     */
    public void isPatientInDoctorGroup(String patientId) {
        if (Objects.equals(patientId, "-1")) {
            return;
        }
        HttpHelper.getInstance().getService(Api.class).isPatientBelongDoctor(AccountManager.getInstance().getUserId(), patientId)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody<Boolean>>() {
                    @Override
                    public void onSuccess(ResBody<Boolean> result, String resultCode, String message) {
                        showTabLayout(result.getBody());
                    }

                    @Override
                    public void onError(Throwable ex, String message) {
                        Log.e(TAG, "onError: " + ex.getMessage());
                    }
                });
    }

    /**
     * Only stores the reply in isManaged, since the fragment is already attached in initView; on
     * error isManaged keeps its value.
     */
    public void isPatientInDoctorManage(String patientId) {
        if (Objects.equals(patientId, "-1")) {
            return;
        }
        HttpHelper.getInstance().getService(Api.class).isPatientInDoctorManage(AccountManager.getInstance().getUserId(), patientId)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody<Boolean>>() {
                    @Override
                    public void onSuccess(ResBody<Boolean> result, String resultCode, String message) {
                        isManaged = result.getBody();
                    }

                    @Override
                    public void onError(Throwable ex, String message) {
                        Log.e(TAG, "onError: " + ex.getMessage());
                    }
                });
    }


    /**
     * Takes the blacklist state from the DoctorBlackList body; on error isBlackListPatient is left
     * unchanged.
     */
    public void isPatientInDoctorBlackList(String patientId) {
        if (Objects.equals(patientId, "-1")) {
            return;
        }
        HttpHelper.getInstance().getService(Api.class).isPatientInDoctorBlackList(patientId)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody<DoctorBlackList>>() {
                    @Override
                    public void onSuccess(ResBody<DoctorBlackList> result, String resultCode, String message) {
                        isBlackListPatient = result.getBody().isBlackListPatient();
                    }

                    @Override
                    public void onError(Throwable ex, String message) {
                        Log.e(TAG, "onError: " + ex.getMessage());
                    }
                });
    }

    private void showTabLayout(boolean visible) {
        if (visible) {
            getBinding().layoutTab.setVisibility(View.VISIBLE);
        } else {
            getBinding().layoutTab.setVisibility(View.GONE);
        }
    }
}
