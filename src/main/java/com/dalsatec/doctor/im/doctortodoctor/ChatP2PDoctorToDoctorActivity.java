/*
 * Opens a one-to-one chat between two doctors. initChat reads the peer's user info, account id and
 * a manager flag from the launching intent. It asks the activity's IMViewModel to pull that
 * conversation's history, then passes the same three values to a new ChatP2PDoctorToDoctorFragment
 * placed in R.id.container. onCreate only adds keyboard handling on top of the base activity.
 */
package com.dalsatec.doctor.im.doctortodoctor;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.dalsatec.doctor.R;
import com.dalsatec.patient.util.SoftHideKeyBoardUtil;
import com.dalsatec.patient.util.StatusBarUtil;
import com.dalsatec.patient.viewModel.IMViewModel;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.chatkit.ui.page.ChatBaseActivity;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;

public class ChatP2PDoctorToDoctorActivity extends ChatBaseActivity {

    private static final String TAG = "ChatP2PDoctorToDoctorActivity";

    /**
     * Read from the intent's "is_manager" extra, false when absent, and handed on to the fragment
     * unchanged.
     */
    private boolean isManager;

    private IMViewModel imViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 输入法遮挡输入框
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    @Override
    public void initChat() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);

        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("chat_account");
        String accId = getIntent().getStringExtra("account_id");
        isManager = getIntent().getBooleanExtra("is_manager", false);

        ALog.e("ChatKit-UI", TAG, "initChat:" + accId);

        // The page leaves only when both the user info and the account id are missing. Either one
        // alone opens the chat; without the account id, the user info's account is taken.
        if (userInfo == null && TextUtils.isEmpty(accId)) {
            ALog.e("ChatKit-UI", TAG, "user info is null && accid is null:");
            finish();
            return;
        }
        if (TextUtils.isEmpty(accId)) accId = userInfo.getAccount();

        // ViewModelProvider scopes the model to this activity, so later calls within the same
        // activity return the same instance.
        imViewModel = new ViewModelProvider(this).get(IMViewModel.class);

        imViewModel.pullMessageHistoryExType(accId, SessionTypeEnum.P2P);

        ChatP2PDoctorToDoctorFragment chatP2PFragment = new ChatP2PDoctorToDoctorFragment();
        Bundle bundle = new Bundle();
        // The resolved id is sent, so the fragment gets an account id even when the intent carried
        // only user info; the user info itself may still be null.
        bundle.putSerializable("chat_account_id", accId);
        bundle.putSerializable("chat_account", userInfo);
        bundle.putSerializable("is_manager", isManager);
        chatP2PFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after state was saved, at the
        // cost of the change possibly being lost if the activity is recreated.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, chatP2PFragment)
            .commitAllowingStateLoss();
    }

}
