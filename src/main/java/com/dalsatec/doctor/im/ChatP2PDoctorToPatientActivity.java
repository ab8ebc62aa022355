/*
 * Runs a one-to-one chat screen between the signed-in doctor or manager and a patient. The patient
 * is identified by an IM account id and a numeric patient id taken from the launching intent.
 * initView resolves the account, shows the contact name, starts a P2P history pull and wires the
 * header buttons. Server checks, chosen by the user's status, fill the blacklist, managed and
 * manager flags and decide whether the tab strip is shown. The chat fragment is not added in
 * initView; it is attached only when the managed check (doctors) or the manager check (managers)
 * answers, on success or error. EventBus messages can also overwrite the flags, and the settings
 * dialog copies isBlackListPatient and isManaged at the moment it is opened.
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

public class ChatP2PDoctorToPatientActivity extends BaseBindingActivity<ActivityChatP2pDoctorBinding> implements CustomDataProvider {
    private static final String TAG = "ChatP2PDoctorToPatientActivity";
    /**
     * IM account of the other party, taken from account_id or, when that is empty, from the
     * chat_account UserInfo; the name lookup, history pull, settings dialog and fragment arguments
     * all use it.
     */
    String accId;
    private IMViewModel imViewModel;
    Context mContext;
    /**
     * Set by the blacklist check and by event 110; read only when the settings dialog is built.
     */
    boolean isBlackListPatient;
    /**
     * Set by the doctor-side managed check and by events 119/120; for manager users only an event
     * changes it from false.
     */
    boolean isManaged;

    /**
     * Filled only by the success reply of isPatientInManager and returned through getProvider, so
     * it stays false for doctors and until that reply arrives.
     */
    boolean isManaged4Manager = false;
    /**
     * Whether tabMenu is shown; the menu starts collapsed and imgArrow toggles it.
     */
    boolean expanded = false;


    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // Because onReceiveMsg is a sticky subscriber, registering here delivers the latest sticky
        // EventMessage at once, before any server reply can set the same flags.
        EventBus.getDefault().register(this);
        mContext = this;
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("chat_account");
        accId = getIntent().getStringExtra("account_id");
        // -1 marks a missing patientId and becomes talkId "-1". Each server check below then
        // returns without a request, and since initFragment is reached only from those checks, no
        // chat fragment is attached.
        int patientId = getIntent().getIntExtra("patientId", -1);

        String talkId = String.valueOf(patientId);

        Log.d(TAG, "initView: " + AccountManager.getInstance().getCurrentUser().getStatus());

        // Managers hide the tab strip and ask only whether they manage this patient. Any other
        // status runs three independent requests, whose replies may arrive in any order.
        if (AccountManager.getInstance().getCurrentUser().getStatus() == com.dalsatec.patient.bean.UserInfo.Status.Adopt_Manager) {
            Log.d(TAG, "initView: 管理师身份");
            showTabLayout(false);
            isPatientInManager(talkId);
        } else {
            // Group membership drives the tab strip, the managed check also attaches the fragment,
            // and the blacklist check only sets a flag.
            isPatientInDoctorGroup(talkId);
            isPatientInDoctorManage(talkId);
            isPatientInDoctorBlackList(talkId);
        }

        if (userInfo == null && TextUtils.isEmpty(accId)) {
            ALog.e("ChatKit-UI", TAG, "user info is null && accid is null:");
            finish();
            return;
        }
        // Without accId, the chat is with userInfo's account.
        if (TextUtils.isEmpty(accId)) accId = userInfo.getAccount();

        // The cached name may be empty; in that case it is fetched from the IM server below, and
        // the result overwrites this text.
        String userName = MessageHelper.getUseNameByAccId(accId);
        Log.d(TAG, "initView: getUseNameByAccId = " + userName);
        getBinding().tvName.setText(userName);

        // Opens the Flutter page that the router resolves for /homePageIndexPage, with the integer
        // patientId as userId; when the route is null the tap does nothing.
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

        // The view model is scoped to this activity; history is pulled for the P2P session with
        // accId.
        imViewModel = new ViewModelProvider(this).get(IMViewModel.class);
        imViewModel.pullMessageHistoryExType(accId, SessionTypeEnum.P2P);

        getBinding().ivBack.setOnClickListener(v -> {
            finish();
        });

        getBinding().ivMore.setOnClickListener(v -> {
            // The dialog receives the primitive flag values current at tap time, so later changes
            // to the fields do not reach a dialog that is already built.
            P2PChatSettingDialog chatSettingDialog = new P2PChatSettingDialog(mContext, talkId, accId, isBlackListPatient, isManaged);
            new XPopup.Builder(mContext)
                    .asCustom(chatSettingDialog)
                    .show();
        });

        getBinding().imgArrow.setOnClickListener(v -> {
            // expanded starts false, so the first tap shows tabMenu with the up arrow and the
            // second tap hides it again with the down arrow.
            expanded = !expanded;
            if (expanded) {
                getBinding().tabMenu.setVisibility(View.VISIBLE);
                getBinding().imgArrow.setImageResource(R.mipmap.ic_arrow_up_16);
            } else {
                getBinding().tabMenu.setVisibility(View.GONE);
                getBinding().imgArrow.setImageResource(R.mipmap.ic_arrow_down_16);
            }
        });

        // Both menu entries pass the integer patientId, which is -1 when the intent had none.
        getBinding().menuInfo.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("patientId", patientId);
            MyFlutterBoostRouter.INSTANCE.openOptions("doctor/chat_patient_info_page", params);
        });

        getBinding().menuRecord.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("patientId", patientId);
            MyFlutterBoostRouter.INSTANCE.openOptions("doctor/chat_record_detail_page", params);
        });

    }

    // 109: close, 110: blacklist state, 119/120: managed state, 121: show top message
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        if (message.getType() == 109) {
            finish();
        } else if (message.getType() == 110) {
            // Only the exact text "1" means blacklisted; any other message, including null, clears
            // the flag.
            isBlackListPatient = TextUtils.equals(message.getMessage(), "1");
        } else if (message.getType() == 119) {
            isManaged = false;
        } else if (message.getType() == 120) {
            isManaged = true;
        } else if (message.getType() == 121) {
            // The top banner is only ever made visible here; nothing in this class hides it again.
            getBinding().chatViewBodyTop.setVisibility(View.VISIBLE);
            getBinding().tvSelfMsg.setText(message.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so the bus stops holding and calling this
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
            // Result entries are matched against accId, so only the current chat partner's name
            // replaces the title. Failures and exceptions are ignored, which leaves the cached
            // name in place.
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
     * Shows the tab strip when the server body is true and hides it when false; on error the strip
     * keeps whatever visibility it already had.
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
     * initFragment runs on both success and error, so a doctor gets the chat once this request
     * finishes. On error isManaged keeps its prior value.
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
                        initFragment(patientId);
                    }

                    @Override
                    public void onError(Throwable ex, String message) {
                        Log.e(TAG, "onError: " + ex.getMessage());
                        initFragment(patientId);
                    }
                });
    }


    /**
     * Reads the blacklist state from the DoctorBlackList body. On error isBlackListPatient stays
     * as it was, which is false unless event 110 set it.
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

    /**
     * The manager-side counterpart of isPatientInDoctorManage. It stores the reply in
     * isManaged4Manager before calling initFragment, so getProvider already returns the server
     * value when the fragment is created.
     */
    public void isPatientInManager(String patientId) {
        if (Objects.equals(patientId, "-1")) {
            return;
        }
        HttpHelper.getInstance().getService(Api.class).isPatientInManager(patientId)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody<Boolean>>() {
                    @Override
                    public void onSuccess(ResBody<Boolean> result, String resultCode, String message) {
                        isManaged4Manager = result.getBody();
                        Log.d(TAG, "onSuccess: isManaged4Manager=" + isManaged4Manager);
                        initFragment(patientId);
                    }

                    @Override
                    public void onError(Throwable ex, String message) {
                        Log.e(TAG, "onError: " + ex.getMessage());
                        initFragment(patientId);
                    }
                });
    }

    @Override
    public boolean getProvider() {
        // Before isPatientInManager succeeds, and always for a doctor, this returns false.
        Log.d(TAG, "getProvider: isManaged4Manager=" + isManaged4Manager);
        return isManaged4Manager;
    }


    /**
     * Uses replace, so the chat fragment restored after a configuration change gives way to this
     * one. Exactly one of isPatientInManager or isPatientInDoctorManage calls this, once per initView.
     */
    private void initFragment(String patientId) {
        ChatP2PDoctorFragment chatFragment = new ChatP2PDoctorFragment();
        Bundle bundle = new Bundle();
        // The arguments carry accId and the patient id in string form, which is never "-1" here
        // because every caller returns early on that value.
        bundle.putSerializable("chat_account_id", accId);
        bundle.putSerializable("patientId", patientId);
        chatFragment.setArguments(bundle);

        Log.d(TAG, "initView: isManaged4Manager=" + isManaged4Manager);
        //状态在destroy以前被保存后
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, chatFragment) //对于同viewGroup下的fragment切换，可以用replace
                .commitAllowingStateLoss();
    }


}
