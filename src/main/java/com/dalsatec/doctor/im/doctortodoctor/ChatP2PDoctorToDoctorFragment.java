/*
 * Chat page for a one-to-one conversation between doctors. onCreate registers the shared card
 * holders and resolves the session id, preferring the plain id argument over the serialized user.
 * onViewCreated binds the message history scoped to the activity.
 */
package com.dalsatec.doctor.im.doctortodoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.dalsatec.doctor.im.ChatP2PDoctorFragment;
import com.dalsatec.patient.viewModel.IMViewModel;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.yunxin.kit.chatkit.ui.page.ChatBaseFragment;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;

/** The chat with a doctor: "chat_account_id", else the account of "chat_account". */
public class ChatP2PDoctorToDoctorFragment extends ChatBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatP2PDoctorFragment.registerCards();
        // Read before the id so it can serve as the fallback; an absent entry gives null.
        UserInfo user = (UserInfo) requireArguments().getSerializable("chat_account");
        sessionId = requireArguments().getString("chat_account_id");
        // With neither argument set, sessionId stays null or empty.
        if (TextUtils.isEmpty(sessionId) && user != null) sessionId = user.getAccount();
        sessionType = SessionTypeEnum.P2P;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view's lifecycle owner, so the observer goes away with the view.
        new ViewModelProvider(requireActivity()).get(IMViewModel.class).getHistoryLiveData().observe(getViewLifecycleOwner(), this::setMessages);
    }
}
