/*
 * Chat page for one doctor–patient conversation, built on the chat kit's base fragment. onCreate
 * registers the custom card holders and sets the session fields that the base class reads.
 * onViewCreated then sets input visibility for managers and binds the message history shared
 * across the activity. On first creation only, it also adds a PatientInfoFragment header.
 */
package com.dalsatec.doctor.im;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.dalsatec.doctor.R;
import com.dalsatec.doctor.im.viewholder.PatientInfoViewHolder;
import com.dalsatec.doctor.im.viewholder.SharePatientViewHolder;
import com.dalsatec.patient.bean.UserInfo;
import com.dalsatec.patient.util.AccountManager;
import com.dalsatec.patient.viewModel.IMViewModel;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient;
import com.netease.yunxin.kit.chatkit.ui.page.ChatBaseFragment;

/**
 * The chat with a patient ("chat_account_id"), under the patient's info ("patientId", "-1" for none). A manager may
 * write only to a patient the host screen (a CustomDataProvider) says they manage.
 */
public class ChatP2PDoctorFragment extends ChatBaseFragment {
    /** The "type" of the patient-info and share-patient attachments. */
    public static final int TYPE_PATIENT_INFO = 101, TYPE_SHARE_PATIENT = 102;

    /**
     * Static so the doctor-to-doctor and team chats register the same two holders for types 101
     * and 102.
     */
    public static void registerCards() {
        ChatKitClient.addCustomViewHolder(TYPE_PATIENT_INFO, PatientInfoViewHolder.class);
        ChatKitClient.addCustomViewHolder(TYPE_SHARE_PATIENT, SharePatientViewHolder.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerCards();
        // Set in onCreate so they are ready before the base view is built. A missing key leaves
        // sessionId null, and with no arguments at all requireArguments throws.
        sessionId = requireArguments().getString("chat_account_id");
        sessionType = SessionTypeEnum.P2P;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof CustomDataProvider
                && AccountManager.getInstance().getCurrentUser().getStatus() == UserInfo.Status.Adopt_Manager) {
            // If getProvider() is true the input shows, and if false it is hidden; other roles or
            // hosts keep the base default.
            setInputVisible(((CustomDataProvider) getActivity()).getProvider());
        }
        new ViewModelProvider(requireActivity()).get(IMViewModel.class).getHistoryLiveData().observe(getViewLifecycleOwner(), this::setMessages);
        String patientId = requireArguments().getString("patientId");
        // Skipped after recreation because the FragmentManager restores the header child itself. A
        // missing or "-1" id adds no header.
        if (savedInstanceState == null && patientId != null && !patientId.equals("-1")) {
            PatientInfoFragment info = new PatientInfoFragment();
            Bundle args = new Bundle();
            args.putString("patientId", patientId);
            info.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.chat_header, info).commit();
            view.findViewById(R.id.chat_header).setVisibility(View.VISIBLE);
        }
    }
}
