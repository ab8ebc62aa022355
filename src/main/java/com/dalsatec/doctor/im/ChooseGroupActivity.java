/*
 * Lets the user choose one group for a patient, whose id comes from the launching intent, from two
 * lists split by each group's default flag, then sends the choice to the server. Each onResume
 * clears both lists and the selection and reloads the patient's groups; the response sorts groups
 * into listDefault or listSelf and sets selectedGroupId from any group marked selected. Check-box
 * taps in either tab move the one shared selectedGroupId through checkData. The confirm button
 * posts patientId and selectedGroupId and closes the screen on success, and an EventBus message of
 * type 107 repeats the reload.
 */
package com.dalsatec.doctor.im;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.base.net.retrofit.HttpHelper;
import com.android.base.net.retrofit.HttpResponseObserver;
import com.android.base.net.retrofit.HttpUtil;
import com.android.base.util.ToastUtil;
import com.google.android.material.tabs.TabLayout;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.adapter.GroupListAdapter;
import com.dalsatec.doctor.bean.ChangeGroup;
import com.dalsatec.doctor.bean.GroupBean;
import com.dalsatec.doctor.widget.AddGroupDialog;
import com.dalsatec.patient.base.BaseBindingActivity;
import com.dalsatec.patient.bean.ResBody;
import com.dalsatec.patient.databinding.ActivityChooseGroupBinding;
import com.dalsatec.patient.net.Api;
import com.dalsatec.patient.util.EventMessage;
import com.dalsatec.patient.util.MyToast;
import com.dalsatec.patient.util.StatusBarUtil;
import com.dalsatec.patient.view.MyDividerItemDecoration;
import com.dalsatec.util.widgets.CustomBlackTabItemHelper;
import com.dalsatec.util.widgets.ICustomTabItem;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseGroupActivity extends BaseBindingActivity<ActivityChooseGroupBinding> {
    private static final String TAG = "ChooseGroupActivity";
    /**
     * Builds the custom tab views and switches their selected or unselected look.
     */
    private ICustomTabItem iCustomTabItem;
    /**
     * Tab titles, indexed by tab position: 0 is the default tab and 1 is the custom tab.
     */
    private List<String> tabList;
    GroupListAdapter groupListAdapterDefault;


    /**
     * Filled only by querySelectedGroup with groups whose isDefault is true; checkData flips
     * selected flags on these beans and then refreshes both adapters.
     */
    List<GroupBean> listDefault = new ArrayList<>();
    List<GroupBean> listSelf = new ArrayList<>();
    GroupListAdapter groupListAdapterSelf;

    String patientId;

    /**
     * Shared by both tabs, with -1 meaning nothing is chosen; the confirm button refuses to submit
     * while it is -1.
     */
    int selectedGroupId = -1;

    @Override
    protected void initView() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        iCustomTabItem = new CustomBlackTabItemHelper(this);
        tabList = new ArrayList<>();
        tabList.add("默认");
        tabList.add("自定义");

        // Passed unchanged to both requests, so a missing extra reaches them as null.
        patientId = getIntent().getStringExtra("patientId");
        getBinding().ivBack.setOnClickListener(v -> finish());

        getBinding().tvAddGroup.setOnClickListener(v -> new XPopup.Builder(ChooseGroupActivity.this).asCustom(new AddGroupDialog(ChooseGroupActivity.this, "add_group")).show());
        // One decoration instance is added to both recycler views.
        MyDividerItemDecoration itemDecoration = new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        // getTabAt returns null for a missing index, so the layout must declare at least two tabs
        // or these calls throw.
        getBinding().tabLayout.getTabAt(0).setCustomView(iCustomTabItem.createTabView(tabList.get(0)));
        getBinding().tabLayout.getTabAt(1).setCustomView(iCustomTabItem.createTabView(tabList.get(1)));
        // The listener is attached only after this, so the first tab's selected look is set by
        // hand here.
        iCustomTabItem.changeTabStatus(getBinding().tabLayout.getTabAt(0), true);
        getBinding().tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                iCustomTabItem.changeTabStatus(tab, true);
                Log.d(TAG, "onTabSelected: " + tab.getPosition());
                // Position 0 shows layoutGroup1 and hides layoutGroup2, and position 1 does the
                // reverse; any other position changes nothing.
                switch (tab.getPosition()) {
                    case 0:
                        getBinding().layoutGroup1.setVisibility(View.VISIBLE);
                        getBinding().layoutGroup2.setVisibility(View.GONE);
                        break;
                    case 1:
                        getBinding().layoutGroup1.setVisibility(View.GONE);
                        getBinding().layoutGroup2.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                iCustomTabItem.changeTabStatus(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        getBinding().recyclerViewDefault.addItemDecoration(itemDecoration);

        getBinding().recyclerViewDefault.setLayoutManager(new LinearLayoutManager(this));
        groupListAdapterDefault = new GroupListAdapter();
        getBinding().recyclerViewDefault.setAdapter(groupListAdapterDefault);
        groupListAdapterDefault.addChildClickViewIds(R.id.check_box);
        // Tapping a checked box clears it and the selection; tapping an unchecked one calls
        // checkData. For example, with selectedGroupId 5, tapping group 8 calls checkData(5, 8),
        // which unchecks 5, checks 8 and stores 8.
        groupListAdapterDefault.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.check_box) {
                GroupBean groupBean = (GroupBean) adapter.getData().get(position);
                if (groupBean.isSelected()) {
                    groupBean.setSelected(false);
                    selectedGroupId = -1;
                } else {
                    checkData(selectedGroupId, groupBean.getId());
                }

            }
        });


        getBinding().recyclerViewSelf.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerViewSelf.addItemDecoration(itemDecoration);
        groupListAdapterSelf = new GroupListAdapter();
        getBinding().recyclerViewSelf.setAdapter(groupListAdapterSelf);
        groupListAdapterSelf.addChildClickViewIds(R.id.check_box);
        // Same toggle as the default list, working on the same selectedGroupId, so a choice in one
        // tab replaces a choice in the other.
        groupListAdapterSelf.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.check_box) {
                GroupBean groupBean = (GroupBean) adapter.getData().get(position);
                if (groupBean.isSelected()) {
                    groupBean.setSelected(false);
                    selectedGroupId = -1;
                } else {
                    checkData(selectedGroupId, groupBean.getId());
                }

            }
        });
        // Nothing is sent until a group has been chosen.
        getBinding().tvOk.setOnClickListener(v -> {
            if (selectedGroupId == -1) {
                ToastUtil.showToast("没有选择标签");
                return;
            }
            changePatientGroup(patientId, selectedGroupId);
        });
    }

    /**
     * Scans both lists because the old and new group may sit in different tabs. When oldId is -1,
     * nothing is cleared unless some group has id -1.
     */
    private void checkData(int oldId, int newId) {
        listDefault.forEach(groupBean -> {
            if (groupBean.getId() == oldId) {
                groupBean.setSelected(false);
            }
            if (groupBean.getId() == newId) {
                groupBean.setSelected(true);
            }
        });
        listSelf.forEach(groupBean -> {
            if (groupBean.getId() == oldId) {
                groupBean.setSelected(false);
            }
            if (groupBean.getId() == newId) {
                groupBean.setSelected(true);
            }

        });
        selectedGroupId = newId;
        // Both adapters are refreshed because either list may have changed.
        groupListAdapterSelf.notifyDataSetChanged();
        groupListAdapterDefault.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Because the subscriber is sticky, a 107
        // message posted before registration is still delivered when registering.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the reload it starts ends up updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onReceiveMsg(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case 107://刷新列表
                // Reuses onResume's reset-and-reload instead of a separate refresh path.
                onResume();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the selection and empties both lists first, so the response rebuilds them rather
        // than adding to old data. If the request fails, the lists stay empty and the adapters are
        // not updated.
        selectedGroupId = -1;
        listDefault.clear();
        listSelf.clear();
        querySelectedGroup(patientId);

    }

    @Override
    protected ActivityChooseGroupBinding getViewBinding() {
        return ActivityChooseGroupBinding.inflate(getLayoutInflater());
    }


    public void querySelectedGroup(String patientId) {


        HttpHelper.getInstance().getService(Api.class).querySelectedGroup(patientId)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody<List<GroupBean>>>() {
                    @Override
                    public void onSuccess(ResBody<List<GroupBean>> response, String code, String message) {
                        // With a null body, the adapters and count labels are not touched at all;
                        // an empty one empties them.
                        if (response.getBody() != null) {
                            response.getBody().forEach(groupBean -> {
                                // Groups whose isDefault is false go to the custom list.
                                if (groupBean.isDefault()) {
                                    listDefault.add(groupBean);
                                } else {
                                    listSelf.add(groupBean);
                                }
                                // If several groups come back marked selected, the one that comes
                                // last in the response wins.
                                if (groupBean.isSelected()) {
                                    selectedGroupId = groupBean.getId();
                                }
                            });
                            groupListAdapterDefault.setList(listDefault);
                            groupListAdapterSelf.setList(listSelf);
                            // The labels show the list sizes, for example three default groups
                            // give "默认分组(3)".
                            getBinding().tvDefaultGroup.setText("默认分组(" + listDefault.size() + ")");
                            getBinding().tvCustomGroup.setText("自定义分组(" + listSelf.size() + ")");
                        }
                    }

                    @Override
                    public void onError(Throwable error, String message) {
                        // On failure, only the message is shown, and the lists cleared in onResume
                        // stay empty.
                        MyToast.INSTANCE.showToast4j(message);
                    }
                });
    }

    /**
     * Sends one patient and one group id in a ChangeGroup body.
     */
    public void changePatientGroup(String patientId, int groupId) {
        ChangeGroup changeGroup = new ChangeGroup();
        changeGroup.setPatientId(patientId);
        changeGroup.setGroupId(groupId);
        HttpHelper.getInstance().getService(Api.class).changePatientGroup(changeGroup)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody>() {
                    @Override
                    public void onSuccess(ResBody response, String code, String message) {
                        // The screen closes only on success; on error it stays open so the user
                        // can retry.
                        ToastUtil.showToast("修改成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable error, String message) {
                        MyToast.INSTANCE.showToast4j(message);
                    }
                });
    }
}
