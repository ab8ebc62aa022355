/*
 * Lets the user pick tags for one patient from a default list and a custom list, shown under two
 * tabs, and sends the chosen label ids to the server. On start it loads the patient's labels and
 * splits them by isDefault into listDefault and listSelf. Beans flagged selected go into
 * listChecked, which feeds the horizontal strip of chips and the "selected" count. Ticking a row,
 * closing a chip and editing in the selected-tags dialog each update a bean's selected flag,
 * listChecked, the strip and the count together. A custom tag name received over EventBus is kept
 * in newLabelNameList and triggers a reload of the custom list only.
 */
package com.dalsatec.doctor.im;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.base.net.retrofit.HttpHelper;
import com.android.base.net.retrofit.HttpResponseObserver;
import com.android.base.net.retrofit.HttpUtil;
import com.android.base.util.ToastUtil;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.android.material.tabs.TabLayout;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.adapter.TagListAdapter;
import com.dalsatec.doctor.adapter.TagSelectedAdapter;
import com.dalsatec.doctor.bean.ChangeLabel;
import com.dalsatec.doctor.bean.TagBean;
import com.dalsatec.doctor.widget.AddGroupDialog;
import com.dalsatec.doctor.widget.TagSelectedCallback;
import com.dalsatec.doctor.widget.TagSelectedDialog;
import com.dalsatec.patient.base.BaseBindingActivity;
import com.dalsatec.patient.bean.ResBody;
import com.dalsatec.patient.databinding.ActivityChooseTagBinding;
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
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:选择标签
 */
public class ChooseTagActivity extends BaseBindingActivity<ActivityChooseTagBinding> {
    /**
     * Log tag for the dialog callback size and for each index found by getIndex.
     */
    private static final String TAG = ChooseTagActivity.class.getSimpleName();
    TagListAdapter adapterDefault;
    TagListAdapter adapterSelf;
    TagSelectedAdapter tagSelectedAdapter;
    /**
     * listDefault and listSelf are filled from the server response and handed to the two list
     * adapters; listChecked is filled from the beans among them whose selected flag is set.
     */
    List<TagBean> listDefault = new ArrayList<>();
    List<TagBean> listSelf = new ArrayList<>();
    List<TagBean> listChecked = new ArrayList<>();
    String patientId;
    private List<String> tabList;
    private ICustomTabItem iCustomTabItem;
    /**
     * Names of custom tags delivered by type 108 events; a reload marks custom tags with these
     * names selected until the user unticks them.
     */
    private List<String> newLabelNameList = new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        iCustomTabItem = new CustomBlackTabItemHelper(this);
        //添加标签，标签集合
        tabList = new ArrayList<>();
        // Titles are read by index for tabs 0 and 1, so the layout must already declare at least
        // two tabs or getTabAt returns null.
        tabList.add("默认");
        tabList.add("自定义");
        //tab标签配置
        getBinding().tabLayout.getTabAt(0).setCustomView(iCustomTabItem.createTabView(tabList.get(0)));
        getBinding().tabLayout.getTabAt(1).setCustomView(iCustomTabItem.createTabView(tabList.get(1)));
        // The listener is added only afterwards, so the first tab's selected style has to be
        // applied here by hand.
        iCustomTabItem.changeTabStatus(getBinding().tabLayout.getTabAt(0), true);
        getBinding().tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                iCustomTabItem.changeTabStatus(tab, true);
                // Position 0 shows layoutGroup1 and position 1 shows layoutGroup2; any other
                // position leaves both as they are.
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
        // The patient id from the intent extra is passed unchanged to every request below,
        // including when the extra is absent.
        patientId = getIntent().getStringExtra("patientId");
        getBinding().ivBack.setOnClickListener(v -> finish());
        getBinding().tvAddLabel.setOnClickListener(v -> new XPopup.Builder(this).asCustom(new AddGroupDialog(ChooseTagActivity.this, "add_tag")).show());
        // The dialog receives listChecked and hands its edited list to callbackTag; the cast
        // assumes that list holds TagBean elements.
        getBinding().imgArrow.setOnClickListener(v -> {
            new XPopup.Builder(this)
                    .asCustom(new TagSelectedDialog(this, listChecked, new TagSelectedCallback() {
                        @Override
                        public void callback(List<? extends TagBean> list) {
                            Log.d(TAG, "callback: "+list.size());
                            callbackTag((List<TagBean>) list);
                        }
                    }))
                    .show();
        });
        // One decoration instance is added to both the default and the custom recycler view.
        MyDividerItemDecoration decoration = new MyDividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        getBinding().recyclerViewDefault.addItemDecoration(decoration);
        getBinding().recyclerViewDefault.setLayoutManager(new LinearLayoutManager(this));
        adapterDefault = new TagListAdapter();
        getBinding().recyclerViewDefault.setAdapter(adapterDefault);
        adapterDefault.addChildClickViewIds(R.id.check_box);
        // A tick on a default row flips its flag and adds or removes the bean in listChecked, then
        // republishes the strip and count. For example, with two tags checked, ticking a third
        // shows a count of 3. Only this row is redrawn.
        adapterDefault.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.check_box) {
                TagBean data = (TagBean) adapter.getData().get(position);
                if (data.getIsSelected()) {
                    data.setIsSelected(false);
                    listChecked.remove(data);
                } else {
                    data.setIsSelected(true);
                    listChecked.add(data);
                }
                tagSelectedAdapter.setList(listChecked);
                getBinding().tvSelectTitle.setText("已选择标签(" + listChecked.size() + ")");
                if (listChecked.size() > 0) {
                    getBinding().layoutSelectedTag.setVisibility(View.VISIBLE);
                } else {
                    getBinding().layoutSelectedTag.setVisibility(View.GONE);
                }
                adapterDefault.notifyItemChanged(position);
            }
        });
        getBinding().recyclerViewSelf.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerViewSelf.addItemDecoration(decoration);
        adapterSelf = new TagListAdapter();
        getBinding().recyclerViewSelf.setAdapter(adapterSelf);
        adapterSelf.addChildClickViewIds(R.id.check_box);
        // Same flow as the default list, for custom rows.
        adapterSelf.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.check_box) {
                TagBean data = (TagBean) adapter.getData().get(position);
                if (data.getIsSelected()) {
                    data.setIsSelected(false);
                    listChecked.remove(data);
                    // Like removing its chip: a reload does not select a new tag unticked here.
                    newLabelNameList.remove(data.getLabelName());
                } else {
                    data.setIsSelected(true);
                    listChecked.add(data);
                }
                tagSelectedAdapter.setList(listChecked);
                getBinding().tvSelectTitle.setText("已选择标签(" + listChecked.size() + ")");
                if (listChecked.size() > 0) {
                    getBinding().layoutSelectedTag.setVisibility(View.VISIBLE);
                } else {
                    getBinding().layoutSelectedTag.setVisibility(View.GONE);
                }
                adapterSelf.notifyItemChanged(position);
            }
        });
        // Selected tags appear as a horizontal row of chips.
        getBinding().recyclerSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagSelectedAdapter = new TagSelectedAdapter();
        getBinding().recyclerSelected.setAdapter(tagSelectedAdapter);
        tagSelectedAdapter.addChildClickViewIds(R.id.img_close);
        // Removing a chip unchecks the matching row in its source list and drops the tag from
        // listChecked by position. It also forgets the tag's name, so a later reload of custom
        // tags does not select it again. The count and the strip follow.
        tagSelectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.img_close) {
                TagBean bean = (TagBean) adapter.getData().get(position);
                tagSelectedAdapter.remove(bean);
                checkTag(bean, false);
                // Removes by index, so the chip positions must follow the same order as
                // listChecked.
                listChecked.remove(position);
                if (newLabelNameList.contains(bean.getLabelName())) {
                    newLabelNameList.remove(bean.getLabelName());
                }
                getBinding().tvSelectTitle.setText("已选择标签(" + listChecked.size() + ")");
                getBinding().layoutSelectedTag.setVisibility(listChecked.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Collects ids from selected custom beans first, then selected default beans. For example,
        // one custom and two default tags selected give three ids with the custom id first.
        getBinding().tvOk.setOnClickListener(v -> {
            List<Integer> labelIds = new ArrayList<>();
            listSelf.forEach(tagBean -> {
                if (tagBean.getIsSelected()) {
                    labelIds.add(tagBean.getLabelId());
                }
            });
            listDefault.forEach(tagBean -> {
                if (tagBean.getIsSelected()) {
                    labelIds.add(tagBean.getLabelId());
                }
            });
            // With nothing selected the user only sees a toast and no request is sent.
            if (CollectionUtils.isEmpty(labelIds)) {
                ToastUtil.showToast("没有选择标签");
                return;
            }
            changePatientLabel(patientId, labelIds);
        });
        // The first load runs once all adapters exist, because its callback writes into all three.
        getListData();

    }

    /**
     * Finds the tag by label id in the list that matches its isDefault flag, then sets the flag on
     * the adapter item at that index and redraws it. The index from listDefault or listSelf is
     * used on the adapter's data, so both must hold the same order. A tag not found changes
     * nothing. The argument is returned as given.
     */
    private Boolean checkTag(TagBean tag, boolean isSelected) {
        if (tag.getIsDefault()) {
            int i = getIndex(listDefault, tag);
            if (i > -1) {
                adapterDefault.getData().get(i).setIsSelected(isSelected);
                adapterDefault.notifyItemChanged(i);
            }
        } else {
            int i = getIndex(listSelf, tag);
            if (i > -1) {
                adapterSelf.getData().get(i).setIsSelected(isSelected);
                adapterSelf.notifyItemChanged(i);
            }
        }
        return isSelected;
    }

    /**
     * 已选标签dialog回调
     */
    private void callbackTag(List<TagBean> tag) {
        // An empty list from the dialog leaves listChecked and the strip unchanged.
        if (tag.size() == 0) {
            return;
        }
        // Rebuilds listChecked from the entries still flagged selected and unticks the others in
        // their source list. For example, if the dialog returns A selected and B not, listChecked
        // becomes [A] and B's row is cleared.
        listChecked.clear();
        for (int i = 0; i < tag.size(); i++) {
            if (tag.get(i).getIsSelected()) {
                listChecked.add(tag.get(i));
            } else {
                checkTag(tag.get(i), false);
            }
        }
        tagSelectedAdapter.setList(listChecked);
        getBinding().tvSelectTitle.setText("已选择标签(" + listChecked.size() + ")");
        if (listChecked.size() > 0) {
            getBinding().layoutSelectedTag.setVisibility(View.VISIBLE);
        } else {
            getBinding().layoutSelectedTag.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistering in onDestroy, so events stop reaching the
        // screen once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery hands over an event posted before this screen registered. Main-thread mode
     * lets the handler update views. Only type 108 events are handled; their message is a tag
     * name, which is recorded before the custom list is reloaded.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        if (msg.getType() == 108) {
            newLabelNameList.add(msg.getMessage());
            updateNewLabel();
        }
    }

    private void updateNewLabel() {
        // Only the custom list is emptied; listDefault and listChecked keep their beans, so the
        // reload can carry existing ticks over by label id.
        listSelf.clear();
        querySelectedLabel4New(patientId);
    }

    private void getListData() {
        // Clears all three lists so the first load starts from nothing.
        listChecked.clear();
        listDefault.clear();
        listSelf.clear();
        querySelectedLabel(patientId);
    }

    @Override
    protected ActivityChooseTagBinding getViewBinding() {
        return ActivityChooseTagBinding.inflate(getLayoutInflater());
    }

    /**
     * Loads the patient's labels and fills the three lists. A null or empty body leaves every list
     * empty and the views untouched. A custom tag whose name is in newLabelNameList is forced to
     * selected before the check that puts selected beans into listChecked. For example, a custom
     * tag named in a stored event appears both in listSelf and as a chip.
     */
    public void querySelectedLabel(String patientId) {
        HttpHelper.getInstance().getService(Api.class)
                .querySelectedLabel(patientId)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody<List<TagBean>>>() {
                    @Override
                    public void onSuccess(ResBody<List<TagBean>> body, String code, String message) {
                        List<TagBean> tagBeanList = body.getBody();
                        if (!CollectionUtils.isEmpty(tagBeanList)) {
                            tagBeanList.forEach(tagBean -> {
                                if (tagBean.getIsDefault()) {
                                    listDefault.add(tagBean);
                                } else {
                                    listSelf.add(tagBean);
                                    newLabelNameList.forEach(label -> {
                                        // Empty names are skipped, so they never match a tag.
                                        if (!label.isEmpty() && tagBean.getLabelName().equals(label)) {
                                            tagBean.setIsSelected(true);
                                        }
                                    });
                                }
                                if (tagBean.getIsSelected()) {
                                    listChecked.add(tagBean);
                                }
                            });
                            // Adapters, group titles with their sizes, and the strip are refreshed
                            // only when the response had items.
                            adapterDefault.setList(listDefault);
                            getBinding().tvDefaultGroup.setText("默认标签(" + listDefault.size() + ")");
                            adapterSelf.setList(listSelf);
                            getBinding().tvCustomGroup.setText("自定义标签(" + listSelf.size() + ")");
                            tagSelectedAdapter.setList(listChecked);
                            getBinding().tvSelectTitle.setText("已选择标签(" + listChecked.size() + ")");
                            if (listChecked.size() > 0) {
                                getBinding().layoutSelectedTag.setVisibility(View.VISIBLE);
                            } else {
                                getBinding().layoutSelectedTag.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        // message is never null, unlike e.getMessage().
                        MyToast.INSTANCE.showToast4j(message);
                    }
                });
    }

    /**
     * Reloads the custom list after a new tag name arrives, using the same endpoint as the first
     * load.
     */
    public void querySelectedLabel4New(String patientId) {
        HttpHelper.getInstance().getService(Api.class)
                .querySelectedLabel(patientId)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody<List<TagBean>>>() {
                    @Override
                    public void onSuccess(ResBody<List<TagBean>> body, String code, String message) {
                        List<TagBean> selectList = body.getBody();
                        if (!CollectionUtils.isEmpty(selectList)) {
                            // Only custom tags are re-added here. listDefault keeps its entries.
                            // A custom tag keeps the tick shown on screen: its fresh copy takes the
                            // old one's place in listChecked. A tag not ticked there is ticked only
                            // when its name is in newLabelNameList, and appended once.
                            selectList.forEach(tagBean -> {
                                if (!tagBean.getIsDefault()) {
                                    listSelf.add(tagBean);
                                    // Matches by label id, because the fresh beans from the server
                                    // are different objects from those already in listChecked.
                                    int i = getIndex(listChecked, tagBean);
                                    tagBean.setIsSelected(i > -1);
                                    if (i > -1) listChecked.set(i, tagBean);
                                    newLabelNameList.forEach(label -> {
                                        if (!label.isEmpty() && tagBean.getLabelName().equals(label) && !tagBean.getIsSelected()) {
                                            tagBean.setIsSelected(true);
                                            listChecked.add(tagBean);
                                        }
                                    });
                                }
                            });
                            // The default list and its title stay as they were; only the custom
                            // list, its title and the strip are refreshed.
                            adapterSelf.setList(listSelf);
                            getBinding().tvCustomGroup.setText("自定义标签(" + listSelf.size() + ")");
                            tagSelectedAdapter.setList(listChecked);
                            getBinding().tvSelectTitle.setText("已选择标签(" + listChecked.size() + ")");
                            if (listChecked.size() > 0) {
                                getBinding().layoutSelectedTag.setVisibility(View.VISIBLE);
                            } else {
                                getBinding().layoutSelectedTag.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        // On failure listSelf stays cleared and the adapters keep their previous
                        // data.
                        MyToast.INSTANCE.showToast4j(message);
                    }
                });
    }

    /**
     * 用户标签改变
     */
    public void changePatientLabel(String patientId, List<Integer> labelIds) {
        // The request body pairs the patient id with the full list of chosen label ids.
        ChangeLabel changeLabel = new ChangeLabel();
        changeLabel.setPatientId(patientId);
        changeLabel.setLabelIds(labelIds);
        HttpHelper.getInstance().getService(Api.class)
                .changePatientLabel(changeLabel)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody>() {
                    @Override
                    public void onSuccess(ResBody body, String code, String message) {
                        // The screen closes only after a successful save; on error it stays open
                        // with the message shown.
                        ToastUtil.showToast("修改成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        MyToast.INSTANCE.showToast4j(message);
                    }
                });
    }

    //根据id查找下标
    private int getIndex(List<TagBean> list, TagBean tagBean) {
        // Linear search comparing label ids with Objects.equals. It returns the first match, or -1
        // when none is found. For example, searching [id 3, id 7] for id 7 returns 1.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(list.get(i).getLabelId(), tagBean.getLabelId())) {
                index = i;
                break;
            }
        }
        Log.d(TAG, "getIndex: " + index);
        return index;
    }
}
