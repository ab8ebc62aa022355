package com.dalsatec.doctor.im;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.base.util.LogUtil;
import com.blankj.utilcode.util.CollectionUtils;
import com.dalsatec.boost.MessageEvent;
import com.dalsatec.doctor.R;
import com.dalsatec.patient.util.EventMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.common.ui.action.ActionItem;
import com.netease.yunxin.kit.common.ui.dialog.ListAlertDialog;
import com.netease.yunxin.kit.common.ui.fragments.BaseFragment;
import com.netease.yunxin.kit.common.ui.viewholder.BaseBean;
import com.netease.yunxin.kit.common.ui.viewholder.ViewHolderClickListener;
import com.netease.yunxin.kit.common.ui.viewmodel.FetchResult;
import com.netease.yunxin.kit.common.ui.viewmodel.LoadStatus;
import com.netease.yunxin.kit.common.ui.widgets.ContentListPopView;
import com.netease.yunxin.kit.common.utils.NetworkUtils;
import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;
import com.netease.yunxin.kit.conversationkit.ui.ConversationKitClient;
import com.netease.yunxin.kit.conversationkit.ui.ConversationUIConfig;
import com.netease.yunxin.kit.conversationkit.ui.databinding.ConversationPatientListFragmentBinding;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.netease.yunxin.kit.conversationkit.ui.page.PopItemFactory;
import com.netease.yunxin.kit.conversationkit.ui.page.interfaces.IConversationCallback;
import com.netease.yunxin.kit.conversationkit.ui.page.interfaces.ILoadListener;
import com.netease.yunxin.kit.conversationkit.ui.page.viewmodel.ConversationViewModel;
import com.netease.yunxin.kit.corekit.im.model.FriendInfo;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;
import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 患者会话列表Fragment
 * 依赖{@link ConversationViewModel}，只展示患者的单聊会话，支持搜索、置顶和删除
 */
public class ConversationPatientListFragment extends BaseFragment implements ILoadListener {
  private final String TAG = "ConversationPatientListFragment";

  private ConversationPatientListFragmentBinding viewBinding;
  private ConversationViewModel viewModel;

  /**
   * Holds only patient conversations, as filtered by getPatientData. filter() searches this list,
   * not the adapter's contents, so clearing the search restores everything loaded.
   */
  private List<ConversationBean> list = new ArrayList<>();

  private Observer<FetchResult<List<ConversationBean>>> changeObserver;
  private Observer<FetchResult<ConversationBean>> stickObserver;
  private Observer<FetchResult<List<UserInfo>>> userInfoObserver;
  private Observer<FetchResult<List<FriendInfo>>> friendInfoObserver;
  private Observer<FetchResult<List<Team>>> teamInfoObserver;
  private Observer<FetchResult<MuteListChangedNotify>> muteObserver;
  private Observer<FetchResult<String>> addRemoveStickObserver;
  private IConversationCallback conversationCallback;

  @Override
  public View onCreateView(
     LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    viewBinding = ConversationPatientListFragmentBinding.inflate(inflater, container, false);
    return viewBinding.getRoot();
  }

  @Override
  public void onViewCreated(View root, Bundle savedInstanceState) {
    super.onViewCreated(root, savedInstanceState);
    viewModel = new ViewModelProvider(this).get(ConversationViewModel.class);
    // The same comparator goes to the view model and the view so both sort alike. loadUIConfig
    // runs later and may replace both with a configured comparator.
    viewModel.setComparator(conversationComparator);
    //会话数据监听
    viewModel
        .getQueryLiveData()
        .observe(
            getViewLifecycleOwner(),
            listFetchResult -> {
              // A null or empty result clears both the cached list and the view, then returns.
              // This happens before getPatientData, which would return null for empty input.
              if(listFetchResult==null|| CollectionUtils.isEmpty(listFetchResult.getData())){
                list.clear();
                viewBinding.conversationViewLayout.getConversationView().setData(null);
                return;
              }
              List<ConversationBean> data =getPatientData(listFetchResult.getData());
              // Success replaces the view's data and restarts the cache. Finish appends a further
              // page to what is already shown. In both cases the filtered page is added to list
              // below, so list holds every patient conversation loaded so far.
              if (listFetchResult.getLoadStatus() == LoadStatus.Success) {
                list.clear();
                viewBinding.conversationViewLayout.getConversationView().setData(data);
              } else if (listFetchResult.getLoadStatus() == LoadStatus.Finish) {
                viewBinding.conversationViewLayout.getConversationView().addData(data);
              }
              list.addAll(data);
              doCallback();
            });
    //初始化监听者
    initObserver();
    //初始化View
    initView();
    //加载UI配置
    loadUIConfig();
    //注册网络监听
    NetworkUtils.registerNetworkStatusChangedListener(networkStateListener);
    //注册数据监听
    registerObserver();

    // Registered last: a sticky event is delivered during register(), and its handler needs the
    // view model. This runs again each time the view is recreated, while registration is only
    // undone in onDestroy. EventBus throws if the same subscriber registers twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }


  }

  //类型109：删除与消息中账号的单聊会话
  @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
  public void onReceiveMsg(EventMessage eventMessage) {

    // Only events of type 109 act here, and their message is taken as the account id of the P2P
    // conversation to delete. Because the subscription is sticky, an event posted before this
    // fragment registered is still delivered when it registers; it is removed once handled, so a
    // later registration does not delete the conversation again.
    if (eventMessage.getType() == 109) {
      EventBus.getDefault().removeStickyEvent(eventMessage);
      String accountId = eventMessage.getMessage();

      // Only the contact id and the P2P session type carry values. Every other member returns
      // null, 0 or false, so any code that reads more than those two fields from this object gets
      // nothing useful.
      RecentContact recentContact = new RecentContact() {

        @Override
        public String getContactId() {
          return accountId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
          return SessionTypeEnum.P2P;
        }

        @Override
        public String getRecentMessageId() {
          return null;
        }

        @Override
        public String getFromAccount() {
          return null;
        }

        @Override
        public String getFromNick() {
          return null;
        }

        @Override
        public MsgTypeEnum getMsgType() {
          return null;
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
          return null;
        }

        @Override
        public void setMsgStatus(MsgStatusEnum msgStatusEnum) {

        }

        @Override
        public String getContent() {
          return null;
        }

        @Override
        public long getTime() {
          return 0;
        }

        @Override
        public long getTag() {
          return 0;
        }

        @Override
        public void setTag(long l) {

        }

        @Override
        public Map<String, Object> getExtension() {
          return null;
        }

        @Override
        public void setExtension(Map<String, Object> map) {

        }

        @Override
        public int getUnreadCount() {
          return 0;
        }

        @Override
        public MsgAttachment getAttachment() {
          return null;
        }

        @Override
        public boolean setLastMsg(IMMessage imMessage) {
          return false;
        }

      };

      ConversationInfo info =new ConversationInfo(recentContact);
      ConversationBean bean = new ConversationBean(info);
      viewModel.deleteConversation(bean);
    }
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The cache is emptied before every refetch, and the Success result of fetchConversation
    // refills it. Without this, returning to the page would duplicate entries in list.
    list.clear();
    //加载数据
    viewModel.fetchConversation();
  }
  private void initView() {

    viewBinding.conversationViewLayout.getConversationView().getViewBinding().searchEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Text can change before initSwipeRecyclerView calls setAdapter, which comes after this
        // listener is added. Without an adapter there is nothing to filter.
        if(viewBinding.conversationViewLayout.getConversationView().getAdapter()==null){
          return;
        }
        LogUtil.e("---"+list.size());

        filter();


      }
    });


    initSwipeRecyclerView();

    viewBinding.conversationViewLayout.getConversationView().setComparator(conversationComparator);
    viewBinding
        .conversationViewLayout
        .getConversationView()
        .setItemClickListener(
            new ViewHolderClickListener() {
              @Override
              public boolean onClick(BaseBean bean, int position) {
                boolean goDefault = true;
                // An external itemClickListener that returns true consumes the click. In that case
                // the default routing and the unread reset below are both skipped.
                if (ConversationKitClient.getConversationUIConfig() != null
                    && ConversationKitClient.getConversationUIConfig().itemClickListener != null
                    && bean instanceof ConversationBean) {
                  goDefault =
                      !ConversationKitClient.getConversationUIConfig()
                          .itemClickListener
                          .onClick(getContext(), (ConversationBean) bean, position);
                }
                if (goDefault) {

                  // A P2P chat opens only when the user's extension has hkUserId. Otherwise
                  // nothing opens, but the local unread mark is still cleared. The cast requires
                  // hkUserId to be stored as an Integer.
                  if (TextUtils.equals(bean.router, "imkit://chat/p2pChat.page")) {

                    Map<String, Object> extensionMap = ((ConversationBean) bean).infoData.getUserInfo().getExtensionMap();
                    if(extensionMap!=null){
                      if(extensionMap.get("hkUserId")!=null) {
                        int id = (int) extensionMap.get("hkUserId");

                        XKitRouter.withKey("imkit://chat/doctor_to_patient/p2pChat.page")
                                .withParam("account_id", bean.param)
                                .withParam("patientId", id)
                                .withContext(getContext())
                                .navigate();


                      }
                    }

                  }else if (TextUtils.equals(bean.router, "imkit://chat/teamChat.page")) {

                    XKitRouter.withKey("imkit://chat/doctor_with_patient/teamChat.page")
                            .withParam("team_teamId", bean.param)
                            .withContext(getContext())
                            .navigate();
                  }

                  //点击后清除本地未读标记
                  ConversationBean conversationBean = (ConversationBean) bean;
                  // The extension's other keys are kept and localUnread is set to "0".
                  // updateRecentAndNotify then stores the change and notifies observers of
                  // recent contacts.
                  Map<String,Object> extensionMap = conversationBean.infoData.getExtension() == null
                      ? new HashMap<>() : new HashMap<>(conversationBean.infoData.getExtension());
                  extensionMap.put("localUnread","0");
                  conversationBean.infoData.setExtension(extensionMap);
                  ConversationInfo info = conversationBean.infoData;
                  NIMClient.getService(MsgService.class).updateRecentAndNotify(info);
                  viewBinding.conversationViewLayout.getConversationView().getAdapter().notifyDataSetChanged();
                }
                return true;
              }

              @Override
              public boolean onAvatarClick(BaseBean bean, int position) {
                boolean goDefault = true;
                if (ConversationKitClient.getConversationUIConfig() != null
                    && ConversationKitClient.getConversationUIConfig().itemClickListener != null
                    && bean instanceof ConversationBean) {
                  goDefault =
                      !ConversationKitClient.getConversationUIConfig()
                          .itemClickListener
                          .onAvatarClick(getContext(), (ConversationBean) bean, position);
                }
                if (goDefault) {
                  XKitRouter.withKey(bean.router)
                      .withParam(bean.paramKey, bean.param)
                      .withContext(getContext())
                      .navigate();
                }
                return true;
              }

              @Override
              public boolean onAvatarLongClick(BaseBean bean, int position) {
                if (ConversationKitClient.getConversationUIConfig() != null
                    && ConversationKitClient.getConversationUIConfig().itemClickListener != null
                    && bean instanceof ConversationBean) {
                  ConversationKitClient.getConversationUIConfig()
                      .itemClickListener
                      .onAvatarLongClick(getContext(), (ConversationBean) bean, position);
                }
                return true;
              }

              @Override
              public boolean onLongClick(BaseBean bean, int position) {

                // Long press is consumed without any action. Pin and delete are reached through
                // the swipe menu.
                return true;
              }
            });

    viewBinding
        .conversationViewLayout
        .getTitleBar()
        .setRightImageClick(
            view -> {
              if (ConversationKitClient.getConversationUIConfig() != null
                  && ConversationKitClient.getConversationUIConfig().titleBarRightClick != null) {
                ConversationKitClient.getConversationUIConfig().titleBarRightClick.onClick(view);
              } else {
                Context context = getContext();
                new ContentListPopView.Builder(context)
                    .addItem(PopItemFactory.getAddFriendItem(context))
                    .addItem(PopItemFactory.getCreateGroupTeamItem(context))
                    .addItem(PopItemFactory.getCreateAdvancedTeamItem(context))
                    .build()
                    .showAsDropDown(
                        view, (int) getContext().getResources().getDimension(R.dimen.pop_margin_right), 0);
              }
            });
    viewBinding
        .conversationViewLayout
        .getTitleBar()
        .setRight2ImageClick(
            view -> {
              if (ConversationKitClient.getConversationUIConfig() != null
                  && ConversationKitClient.getConversationUIConfig().titleBarRight2Click != null) {
                ConversationKitClient.getConversationUIConfig().titleBarRight2Click.onClick(view);
              } else {
                XKitRouter.withKey("imkit://search/search.page")
                    .withContext(getContext())
                    .navigate();
              }
            });
    viewBinding
        .conversationViewLayout
        .getTitleBar()
        .setLeftImageClick(
            view -> {
              if (ConversationKitClient.getConversationUIConfig() != null
                  && ConversationKitClient.getConversationUIConfig().titleBarLeftClick != null) {
                ConversationKitClient.getConversationUIConfig().titleBarLeftClick.onClick(view);
              }
            });
  }


  private void initSwipeRecyclerView() {

    viewBinding.conversationViewLayout.getConversationView().getViewBinding().swipeRecyclerView
            .setSwipeMenuCreator(mSwipeMenuCreator);

    viewBinding.conversationViewLayout.getConversationView().getViewBinding().swipeRecyclerView
            .setOnItemMenuClickListener(new OnItemMenuClickListener() {
              @Override
              public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                // position is the adapter row, resolved against the adapter's current data. That
                // data may be the filtered subset while a search keyword is active.
                ConversationBean data = viewBinding.conversationViewLayout.getConversationView().getAdapter().getData(position);
                int menuPosition = menuBridge.getPosition();
                // menuBridge.getPosition() is the index of the tapped button within the right
                // menu, not the row. It follows the order in which mSwipeMenuCreator adds buttons:
                // 0 is stick, 1 is delete. Reordering the buttons there means changing these cases
                // too.
                switch (menuPosition) {
                  case 0:
                    if (data.infoData.isStickTop()) {
                      viewModel.removeStick(data);
                    } else {
                      viewModel.addStickTop(data);
                    }
                    break;
                  case 1:
                    viewModel.deleteConversation(data);
                    break;
                  default:
                    break;
                }
              }
            });
    viewBinding.conversationViewLayout.getConversationView()
            .setAdapter();


  }

  //侧滑菜单：置顶/取消置顶、删除
  SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, position) -> {
    // The menu is built for each row as it is created, so the stick label reflects the row's pin
    // state at that moment.
    ConversationBean data = viewBinding.conversationViewLayout.getConversationView().getAdapter().getData(position);

    SwipeMenuItem stickItem = new SwipeMenuItem(requireContext())
            .setTextColorResource(R.color.color_white)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setTextSize(15)
            .setWidth(200)
            .setBackground(R.color.color_ff9200);
    if (data.infoData.isStickTop()) {
      stickItem.setText("取消置顶");

    } else {
      stickItem.setText("置顶");
    }

    rightMenu.addMenuItem(stickItem);

    SwipeMenuItem deleteItem = new SwipeMenuItem(requireContext())
            .setTextColorResource(R.color.color_white)
            .setText("删除")
            .setTextSize(15)

            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setWidth(200)
            .setBackground(R.color.color_ff3b30);
    rightMenu.addMenuItem(deleteItem);

  };


  /**
   * Runs after initView, so a configured comparator and factory replace the defaults set there.
   */
  private void loadUIConfig() {
    if (ConversationKitClient.getConversationUIConfig() != null
        && ConversationKitClient.getConversationUIConfig().conversationComparator != null) {
      viewModel.setComparator(
          ConversationKitClient.getConversationUIConfig().conversationComparator);
      viewBinding
          .conversationViewLayout
          .getConversationView()
          .setComparator(
              ConversationKitClient.getConversationUIConfig().conversationComparator);
    }
    if (ConversationKitClient.getConversationUIConfig() != null
        && ConversationKitClient.getConversationUIConfig().conversationFactory != null) {
      viewModel.setConversationFactory(ConversationKitClient.getConversationUIConfig().conversationFactory);
      viewBinding
          .conversationViewLayout
          .getConversationView()
          .setViewHolderFactory(
              ConversationKitClient.getConversationUIConfig().conversationFactory);
    }
    if (ConversationKitClient.getConversationUIConfig() != null) {
      ConversationUIConfig config = ConversationKitClient.getConversationUIConfig();
      if (!config.showTitleBar) {
        viewBinding.conversationViewLayout.getTitleBar().setVisibility(View.GONE);
      } else {
        viewBinding.conversationViewLayout.getTitleBar().setVisibility(View.VISIBLE);
        viewBinding
            .conversationViewLayout
            .getTitleBar()
            .setHeadImageVisible(config.showTitleBarLeftIcon ? View.VISIBLE : View.GONE);
        viewBinding
            .conversationViewLayout
            .getTitleBar()
            .showRight2ImageView(config.showTitleBarRight2Icon);
        viewBinding
            .conversationViewLayout
            .getTitleBar()
            .showRightImageView(config.showTitleBarRightIcon);

        if (config.titleBarTitle != null) {
          viewBinding.conversationViewLayout.getTitleBar().setTitle(config.titleBarTitle);
        }

        // INT_DEFAULT_NULL marks a value that was not configured. Only other values are applied.
        if (config.titleBarTitleColor != ConversationUIConfig.INT_DEFAULT_NULL) {
          viewBinding
              .conversationViewLayout
              .getTitleBar()
              .setTitleColor(config.titleBarTitleColor);
        }
        if (config.titleBarLeftRes != ConversationUIConfig.INT_DEFAULT_NULL) {
          viewBinding.conversationViewLayout.getTitleBar().setLeftImageRes(config.titleBarLeftRes);
        }

        if (config.titleBarRightRes != ConversationUIConfig.INT_DEFAULT_NULL) {
          viewBinding
              .conversationViewLayout
              .getTitleBar()
              .setRightImageRes(config.titleBarRightRes);
        }

        if (config.titleBarRight2Res != ConversationUIConfig.INT_DEFAULT_NULL) {
          viewBinding
              .conversationViewLayout
              .getTitleBar()
              .setRight2ImageRes(config.titleBarRight2Res);
        }
      }
      // Runs last, so the custom layout hook sees the title bar with all config already applied.
      if (config.customLayoutDoctor != null) {
        config.customLayoutDoctor.customizeConversationLayout(
            viewBinding.conversationViewLayout);
      }
    }
  }




  //筛选出患者（userType为1）的单聊会话
  private List<ConversationBean> getPatientData(List<ConversationBean> list) {
    Log.d(TAG, "getPatientData: "+list.size());
    if(CollectionUtils.isEmpty(list))return null;
    List<ConversationBean> patientList =new ArrayList<>();
    list.forEach(conversationBean -> {
      ConversationInfo infoData = conversationBean.infoData;
      if(infoData.getSessionType()== SessionTypeEnum.P2P){
        UserInfo userInfo = infoData.getUserInfo();
        if(userInfo!=null){
          Map<String, Object> extensionMap = userInfo.getExtensionMap();
          if(extensionMap!=null){
            if(extensionMap.get("userType")!=null){
              int userType = (int) extensionMap.get("userType");
              if(userType == 1){
                patientList.add(conversationBean);
              }
            }
          }
        }
      }


    });
    return patientList;


  }




  //监听会话列表变更
  private void initObserver() {
    // On Success, changed conversations are filtered to patients before updating the view. On
    // Finish with type Remove, the patient subset of the removed items is removed. A null or empty
    // payload clears the whole view. The cached list follows each change, so filter() shows it.
    changeObserver =
        listFetchResult -> {
          if (listFetchResult.getLoadStatus() == LoadStatus.Success) {
            if(listFetchResult!=null && !CollectionUtils.isEmpty(listFetchResult.getData())){
              List<ConversationBean> data = getPatientData(listFetchResult.getData());
              data.forEach(b -> {
                list.removeIf(o -> TextUtils.equals(o.infoData.getContactId(), b.infoData.getContactId()));
                list.add(b);
              });
              ALog.d("ConversationKit-UI", TAG, "ChangeLiveData, Success");
              viewBinding
                  .conversationViewLayout
                  .getConversationView()
                  .update(data);
            }
          } else if (listFetchResult.getLoadStatus() == LoadStatus.Finish
              && listFetchResult.getType() == FetchResult.FetchType.Remove) {
            ALog.d("ConversationKit-UI", TAG, "DeleteLiveData, Success");
            if(listFetchResult.getData()!=null&&listFetchResult.getData().size()>=1){
              List<ConversationBean> data = getPatientData(listFetchResult.getData());
              data.forEach(b -> list.removeIf(o -> TextUtils.equals(o.infoData.getContactId(), b.infoData.getContactId())));
              viewBinding.conversationViewLayout.getConversationView().remove(data);
            }else{
              list.clear();
              viewBinding.conversationViewLayout.getConversationView().removeAll();
            }

          }
          doCallback();
        };
    stickObserver =
        conversationBeanFetchResult -> {
          if (conversationBeanFetchResult.getLoadStatus() == LoadStatus.Success) {
            ALog.d("ConversationKit-UI", TAG, "StickLiveData, Success");
            viewBinding
                .conversationViewLayout
                .getConversationView()
                .update(conversationBeanFetchResult.getData());
          }
          doCallback();
        };
    userInfoObserver =
        data -> {
          if (data.getLoadStatus() == LoadStatus.Success) {
            ALog.d("ConversationKit-UI", TAG, "UserInfoLiveData, Success");
            viewBinding
                .conversationViewLayout
                .getConversationView()
                .updateUserInfo(data.getData());
          }
        };
    friendInfoObserver =
        data -> {
          if (data.getLoadStatus() == LoadStatus.Success) {
            ALog.d("ConversationKit-UI", TAG, "FriendInfoLiveData, Success");
            viewBinding
                .conversationViewLayout
                .getConversationView()
                .updateFriendInfo(data.getData());
          }
        };
    teamInfoObserver =
        data -> {
          if (data.getLoadStatus() == LoadStatus.Success) {
            ALog.d("ConversationKit-UI", TAG, "TeamInfoLiveData, Success");
            viewBinding
                .conversationViewLayout
                .getConversationView()
                .updateTeamInfo(data.getData());
          }
        };
    muteObserver =
        data -> {
          if (data.getLoadStatus() == LoadStatus.Success) {
            ALog.d("ConversationKit-UI", TAG, "MuteInfoLiveData, Success");
            viewBinding.conversationViewLayout.getConversationView().updateMuteInfo(data.getData());
          }
        };
    addRemoveStickObserver =
        conversationBeanFetchResult -> {
          // Pin changes are applied only on Finish. Add pins the item and Remove unpins it.
          if (conversationBeanFetchResult.getLoadStatus() == LoadStatus.Finish) {
            if (conversationBeanFetchResult.getType() == FetchResult.FetchType.Add) {
              ALog.d("ConversationKit-UI", TAG, "AddStickLiveData, Success");
              viewBinding
                  .conversationViewLayout
                  .getConversationView()
                  .addStickTop(conversationBeanFetchResult.getData());
            } else if (conversationBeanFetchResult.getType() == FetchResult.FetchType.Remove) {
              ALog.d("ConversationKit-UI", TAG, "RemoveStickLiveData, Success");
              viewBinding
                  .conversationViewLayout
                  .getConversationView()
                  .removeStickTop(conversationBeanFetchResult.getData());
            }
          }
        };
  }

  /**
   * 注册数据监听
   */
  private void registerObserver() {
    // observeForever is not bound to a lifecycle. Every observer added here must be removed in
    // unregisterObserver, which onDestroyView calls, or the observers keep touching a destroyed
    // view binding.
    viewModel.getChangeLiveData().observeForever(changeObserver);
    viewModel.getStickLiveData().observeForever(stickObserver);
    viewModel.getUserInfoLiveData().observeForever(userInfoObserver);
    viewModel.getFriendInfoLiveData().observeForever(friendInfoObserver);
    viewModel.getTeamInfoLiveData().observeForever(teamInfoObserver);
    viewModel.getMuteInfoLiveData().observeForever(muteObserver);
    viewModel.getAddRemoveStickLiveData().observeForever(addRemoveStickObserver);
    // This callback posts the total unread count, and doCallback also posts the same event.
    // Subscribers to getTotalUnreadCount can therefore receive each count twice.
    setConversationCallback(new IConversationCallback() {
      @Override
      public void updateUnreadCount(int totalUnreadCount) {
        EventBus.getDefault().post(new MessageEvent("getTotalUnreadCount",""+totalUnreadCount));
      }
    });

  }


  /**
   * 取消数据监听
   */
  private void unregisterObserver(){
    viewModel.getChangeLiveData().removeObserver(changeObserver);
    viewModel.getStickLiveData().removeObserver(stickObserver);
    viewModel.getUserInfoLiveData().removeObserver(userInfoObserver);
    viewModel.getFriendInfoLiveData().removeObserver(friendInfoObserver);
    viewModel.getTeamInfoLiveData().removeObserver(teamInfoObserver);
    viewModel.getMuteInfoLiveData().removeObserver(muteObserver);
    viewModel.getAddRemoveStickLiveData().removeObserver(addRemoveStickObserver);
  }

  /**
   * Calls doCallback immediately, so the current unread count goes out as soon as the callback is
   * set.
   */
  public void setConversationCallback(IConversationCallback conversationCallback) {
    this.conversationCallback = conversationCallback;
    doCallback();
  }

  private void showStickDialog(BaseBean bean) {
    if (bean instanceof ConversationBean) {
      ConversationBean data = (ConversationBean) bean;
      ListAlertDialog stickDialog = new ListAlertDialog();
      // The stick label follows the conversation's current pin state.
      stickDialog.setContent(generateDialogContent(data.infoData.isStickTop()));
      stickDialog.setTitleVisibility(View.GONE);
      stickDialog.setDialogWidth(getResources().getDimension(R.dimen.alert_dialog_width));
      stickDialog.setItemClickListener(
          actionItem -> {
            if (TextUtils.equals(actionItem, "conversation/action/delete")) {
              viewModel.deleteConversation(data);
            } else if (TextUtils.equals(actionItem, "conversation/action/stick")) {
              if (data.infoData.isStickTop()) {
                viewModel.removeStick(data);
              } else {
                viewModel.addStickTop(data);
              }
            }
            stickDialog.dismiss();
          });
      stickDialog.show(getParentFragmentManager());
    }
  }

  /**
   * 生成置顶（或取消置顶）与删除的dialog选项
   */
  private List<ActionItem> generateDialogContent(boolean sticky) {
    // The action ids "conversation/action/stick" and "conversation/action/delete" must match the
    // strings compared in showStickDialog.
    List<ActionItem> actionItemList = new ArrayList<>();
    ActionItem stickItem =
        new ActionItem(
            "conversation/action/stick",
            0,
            sticky ? R.string.cancel_stick_title : R.string.stick_title);
    ActionItem deleteItem =
        new ActionItem("conversation/action/delete", 0, R.string.delete_title);
    actionItemList.add(stickItem);
    actionItemList.add(deleteItem);
    return actionItemList;
  }

  /**
   * 未读数更新回调
   */
  private void doCallback() {
    // Before onViewCreated, viewModel is null and no count is reported.
    if (conversationCallback != null && viewModel != null) {
      int unreadCount = viewModel.getUnreadCount();
      conversationCallback.updateUnreadCount(unreadCount);
      EventBus.getDefault().post(new MessageEvent("getTotalUnreadCount",""+unreadCount));
    }
  }

  //用于会话列表比较，用于实现置顶功能
  private final Comparator<ConversationInfo> conversationComparator =
      (o1, o2) -> {
        // Pinned conversations come first. Within the same pin state, the newer time comes first.
        // For example, pinned at time 100 against unpinned at time 500 gives -1. Unpinned 300
        // against unpinned 200 gives -1, and equal times give 0. A non-null o1 sorts before a null
        // o2, and a null o1 returns 1.
        int result = 1;
        if (o1 != null) {
          if (o2 != null) {
            if (o1.isStickTop() == o2.isStickTop()) {
              long time = o1.getTime() - o2.getTime();
              if (time == 0) {
                result = 0;
              } else if (time > 0) {
                result = -1;
              }
            } else {
              // o1 is not pinned and o2 is, so result stays 1 and o2 goes first.
              if (o1.isStickTop()) {
                result = -1;
              }
            }
          } else {
            result = -1;
          }
        }
        ALog.d("ConversationKit-UI", TAG, "conversationComparator, result:" + result);
        return result;
      };

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unregisters the network listener and observers added in onViewCreated, keeping each
    // registration tied to one view lifetime.
    NetworkUtils.unregisterNetworkStatusChangedListener(networkStateListener);
    unregisterObserver();

  }

  @Override
  public boolean hasMore() {
    return viewModel.hasMore();
  }

  @Override
  public void loadMore(Object anchor) {
    // Only ConversationBean anchors load more. Any other anchor is ignored.
    if (anchor instanceof ConversationBean) {
      viewModel.loadMore((ConversationBean) anchor);
    }
  }



  //按搜索框关键字过滤：先匹配扩展信息中的姓名/昵称，再匹配群名和用户名
  public void filter(){

    // The keyword is trimmed, so a keyword of only spaces shows the full cached list.
    String keyword =viewBinding.conversationViewLayout.getConversationView().getViewBinding().searchEt.getText().toString().trim();
    if(TextUtils.isEmpty(keyword)){
      viewBinding.conversationViewLayout.getConversationView().getAdapter().setData(list);
    }else{
      List<ConversationBean> filterData =new ArrayList<>();
      // Each conversation is checked in this order: fullName, then nickName when fullName is
      // empty, then team name, then user name. The first match adds the conversation once. return
      // inside the lambda only moves on to the next conversation. Matching uses contains, so it is
      // case-sensitive: "ab" matches "xaby" but not "XABY".
      list.forEach(conversationBean -> {
        String name ="";
        Team teamInfo = conversationBean.infoData.getTeamInfo();
        NimUserInfo info = conversationBean.infoData.getUserInfo();
        if(info!=null) {
          Map<String, Object> extensionMap = info.getExtensionMap();
          if(extensionMap!=null){
            // fullName and nickName must be Strings, or the cast throws ClassCastException.
            name = (String) extensionMap.get("fullName");
            if(TextUtils.isEmpty(name)) {
              name = (String) extensionMap.get("nickName");
            }
          }
          if(!TextUtils.isEmpty(name)){
            if(name.contains(keyword)){
              filterData.add(conversationBean);
              return;
            }
          }

        }

        if( teamInfo!=null){
          if(!TextUtils.isEmpty(teamInfo.getName())){
            if(teamInfo.getName().contains(keyword)){
              filterData.add(conversationBean);
              return;
            }
          }

        }
        if( info!=null){
          if(!TextUtils.isEmpty(info.getName())){
            if(info.getName().contains(keyword)){
              filterData.add(conversationBean);
              return;
            }
          }

        }



      });
      viewBinding.conversationViewLayout.getConversationView().getAdapter().setData(filterData);

    }


  }





  //网络连接情况观察者
  private final NetworkUtils.NetworkStateListener networkStateListener =
      new NetworkUtils.NetworkStateListener() {
        @Override
        public void onAvailable(NetworkInfo network) {
          // The listener can fire whenever it is registered. Without a binding there is no view to
          // update.
          if (viewBinding == null) return;
          viewBinding.conversationViewLayout.getErrorTextView().setVisibility(View.GONE);
        }

        @Override
        public void onLost(NetworkInfo network) {
          if (viewBinding == null) return;
          viewBinding.conversationViewLayout.getErrorTextView().setVisibility(View.VISIBLE);
        }
      };
}
