/*
 * Team chat page that can jump to a given message. onCreate resolves the team id the same way the
 * one-to-one pages resolve theirs, and keeps the anchor message. Every history update then
 * reapplies the jump, and onNewIntent lets the host move the anchor.
 */
package com.dalsatec.doctor.im.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.dalsatec.doctor.im.ChatP2PDoctorFragment;
import com.dalsatec.patient.viewModel.IMViewModel;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.chatkit.ui.page.ChatBaseFragment;

/** The team chat ("team_teamId", else the id of "chat_account"), scrolled to "chat_message" when one is given. */
public class ChatTeamDoctorFragment extends ChatBaseFragment {
    /**
     * Null when no message was given; each onNewIntent that carries a message replaces it.
     */
    private IMMessage anchor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatP2PDoctorFragment.registerCards();
        Team team = (Team) requireArguments().getSerializable("chat_account");
        sessionId = requireArguments().getString("team_teamId");
        if (TextUtils.isEmpty(sessionId) && team != null) sessionId = team.getId();
        sessionType = SessionTypeEnum.Team;
        anchor = (IMMessage) requireArguments().getSerializable("chat_message");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new ViewModelProvider(requireActivity()).get(IMViewModel.class).getHistoryLiveData().observe(getViewLifecycleOwner(), list -> {
            setMessages(list);
            // Located after every list the ViewModel emits, not just the first, so a reload
            // returns to the anchor.
            if (anchor != null) locate(anchor);
        });
    }

    /**
     * Fragments receive no onNewIntent of their own, so the host activity has to forward its
     * intents here.
     */
    public void onNewIntent(Intent intent) {
        IMMessage message = (IMMessage) intent.getSerializableExtra("chat_message");
        if (message != null) locate(anchor = message);
    }
}
