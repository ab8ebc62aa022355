/*
 * Shows the doctor's conversations in the chat kit's ConversationView, fed by a
 * ConversationViewModel and filtered locally. onCreateView inflates the patient list's layout.
 * onViewCreated wires the shared comparator, the click listener and two LiveData observers, and
 * onResume asks for a fresh fetch. Everything except removals passes through getDoctorData before
 * reaching the view. Taps go to the team or one-to-one chat pages by session type.
 */
package com.dalsatec.doctor.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.yunxin.kit.common.ui.fragments.BaseFragment;
import com.netease.yunxin.kit.common.ui.viewholder.BaseBean;
import com.netease.yunxin.kit.common.ui.viewholder.ViewHolderClickListener;
import com.netease.yunxin.kit.common.ui.viewmodel.FetchResult;
import com.netease.yunxin.kit.common.ui.viewmodel.LoadStatus;
import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;
import com.netease.yunxin.kit.conversationkit.ui.databinding.ConversationPatientListFragmentBinding;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.netease.yunxin.kit.conversationkit.ui.page.viewmodel.ConversationViewModel;
import com.netease.yunxin.kit.conversationkit.ui.view.ConversationView;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;
import com.netease.yunxin.kit.corekit.route.XKitRouter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 医生会话列表Fragment
 * {@link ConversationPatientListFragment}的医生版：展示与医生、学生、管理者（非患者）的单聊会话和群聊会话，置顶在前、新的在前
 */
public class ConversationDoctorListFragment extends BaseFragment {
  private ConversationPatientListFragmentBinding viewBinding;
  private ConversationViewModel viewModel;

  /**
   * isStickTop is negated because false sorts before true. For example, A pinned at time 100, and
   * B at 300 and C at 200 unpinned, order as A, B, C.
   */
  private final Comparator<ConversationInfo> conversationComparator =
      Comparator.comparing((ConversationInfo info) -> !info.isStickTop())
          .thenComparing(ConversationInfo::getTime, Comparator.reverseOrder());

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    viewBinding = ConversationPatientListFragmentBinding.inflate(inflater, container, false);
    return viewBinding.getRoot();
  }

  @Override
  public void onViewCreated(View root, Bundle savedInstanceState) {
    super.onViewCreated(root, savedInstanceState);
    ConversationView view = viewBinding.conversationViewLayout.getConversationView();
    viewModel = new ViewModelProvider(this).get(ConversationViewModel.class);
    // The same comparator goes to the view model and to the view, so fetched lists and items the
    // view inserts later share one order.
    viewModel.setComparator(conversationComparator);
    view.setComparator(conversationComparator);
    view.setAdapter();
    view.setItemClickListener(clickListener);
    // A Success result replaces the shown list; any other status appends to it, still filtered.
    viewModel.getQueryLiveData().observe(getViewLifecycleOwner(), result -> {
      if (result.getLoadStatus() == LoadStatus.Success) {
        view.setData(getDoctorData(result.getData()));
      } else {
        view.addData(getDoctorData(result.getData()));
      }
    });
    viewModel.getChangeLiveData().observe(getViewLifecycleOwner(), result -> {
      // Removals pass the data unfiltered, so a conversation leaves the view whatever its type.
      // Other changes go through the filter, so an update never adds a patient chat.
      if (result.getType() == FetchResult.FetchType.Remove) {
        view.remove(result.getData());
      } else {
        view.update(getDoctorData(result.getData()));
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, after onViewCreated has set viewModel, so returning to the page
    // refreshes the list.
    viewModel.fetchConversation();
  }

  //筛选出群聊和非患者（userType不为1）的单聊会话
  private List<ConversationBean> getDoctorData(List<ConversationBean> list) {
    List<ConversationBean> doctorList = new ArrayList<>();
    for (ConversationBean bean : list) {
      // Only an Integer 1 counts as a patient. A null user info, map or key keeps the chat, and so
      // does a value of another type, such as the string "1".
      if (bean.infoData.getSessionType() == SessionTypeEnum.Team || !Integer.valueOf(1).equals(userType(bean))) {
        doctorList.add(bean);
      }
    }
    return doctorList;
  }

  private Object userType(ConversationBean bean) {
    UserInfo userInfo = bean.infoData.getUserInfo();
    Map<String, Object> extensionMap = userInfo == null ? null : userInfo.getExtensionMap();
    return extensionMap == null ? null : extensionMap.get("userType");
  }

  //点击打开医生单聊（管理者userType为3）或群聊
  private final ViewHolderClickListener clickListener = new ViewHolderClickListener() {
    @Override
    public boolean onClick(BaseBean bean, int position) {
      // The cast holds because this view is only ever given ConversationBean lists.
      ConversationInfo info = ((ConversationBean) bean).infoData;
      if (info.getSessionType() == SessionTypeEnum.Team) {
        XKitRouter.withKey("imkit://chat/doctor_with_patient/teamChat.page")
            .withParam("team_teamId", bean.param)
            .withParam("chat_account", info.getTeamInfo())
            .withContext(getContext())
            .navigate();
      } else {
        // is_manager is true only when userType is the Integer 3, and false otherwise.
        XKitRouter.withKey("imkit://chat/doctor_to_doctor/p2pChat.page")
            .withParam("account_id", bean.param)
            .withParam("chat_account", info.getUserInfo())
            .withParam("is_manager", Integer.valueOf(3).equals(userType((ConversationBean) bean)))
            .withContext(getContext())
            .navigate();
      }
      return true;
    }

    @Override
    public boolean onAvatarClick(BaseBean bean, int position) {
      // An avatar tap behaves exactly like a row tap.
      return onClick(bean, position);
    }

    @Override
    public boolean onAvatarLongClick(BaseBean bean, int position) {
      // Long presses on avatars and rows do nothing.
      return true;
    }

    @Override
    public boolean onLongClick(BaseBean bean, int position) {
      return true;
    }
  };
}
