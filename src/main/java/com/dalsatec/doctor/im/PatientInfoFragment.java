/*
 * Shows one patient's profile to a doctor and reloads it from the server whenever the fragment
 * resumes or an EventMessage of type 111 arrives. initView builds three custom tabs over a single
 * list adapter. getPatientInfo fills the header views, image grids and supplement blocks, and
 * rebuilds the three tag lists that the tab listener switches the adapter between. Those lists are
 * fields shared by the tab listener and the network callback, so switching tabs shows whatever the
 * last successful response put in them. Each load also posts the patient's blacklist state as a
 * type-110 event. Tapping the group or tag row opens a chooser screen only when the patient is
 * authenticated.
 */
package com.dalsatec.doctor.im;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.base.net.retrofit.HttpHelper;
import com.android.base.net.retrofit.HttpResponseObserver;
import com.android.base.net.retrofit.HttpUtil;
import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.adapter.BodyTagAdapter;
import com.dalsatec.doctor.bean.PatientInfo;
import com.dalsatec.patient.adapter.MyImageAdapter2;
import com.dalsatec.patient.base.BaseBindingFragment;
import com.dalsatec.patient.bean.ResBody;
import com.dalsatec.patient.databinding.FragmentPatientInfoBinding;
import com.dalsatec.patient.net.Api;
import com.dalsatec.patient.util.EventMessage;
import com.dalsatec.patient.util.ImageLoaderUtils;
import com.dalsatec.patient.util.MyToast;
import com.dalsatec.util.widgets.CustomBlackTabItemHelper;
import com.dalsatec.util.widgets.ICustomTabItem;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.List;

import me.simple.view.NineGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientInfoFragment extends BaseBindingFragment<FragmentPatientInfoBinding> {

    private static final String TAG = "PatientInfoFragment";

    /**
     * Builds the custom view for each tab and switches it between its selected and unselected
     * look.
     */
    private ICustomTabItem iCustomTabItem;
    /**
     * Tab titles, indexed by tab position, so index 0 titles the first tab and so on.
     */
    private List<String> tabList;
    private BodyTagAdapter bodyTagAdapter;


    /**
     * Read once from the arguments in initView, then reused for every request and as the extra
     * passed to both chooser screens.
     */
    String patientId;
    /**
     * Rows for the first tab, taken from the daily health records. Unlike the other two lists it
     * gets no placeholder row, so it stays empty when the response has no records.
     */
    private List<PatientInfo.BodyTag> bodyTagList = new ArrayList<>();
    /**
     * Rows for the second tab, drawn from six habit categories. Each category adds either its
     * returned items or one row with the category title and "-", so after a successful load this
     * list holds at least six rows.
     */
    private List<PatientInfo.BodyTag> lifeTagList = new ArrayList<>();
    /**
     * Rows for the third tab, built the same way from four history categories, so after a
     * successful load it holds at least four rows.
     */
    private List<PatientInfo.BodyTag> healthTagList = new ArrayList<>();

    @Override
    public void initView() {

        // Tab titles. The list order must match the tab order in the layout, because positions 0
        // to 2 index into this list.
        tabList = new ArrayList<>();
        tabList.add("体征信息");
        tabList.add("生活习惯");
        tabList.add("健康史");


        iCustomTabItem = new CustomBlackTabItemHelper(requireContext());

        // The fragment must be created with arguments that carry "patientId". The value is not
        // checked here and goes unchanged into every request.
        patientId = getArguments().getString("patientId");
        // Registered here and unregistered in onDestroy, so the subscription lasts for the whole
        // fragment, not just its view. Because the subscriber is sticky, an EventMessage last
        // posted with postSticky is delivered during this call.
        EventBus.getDefault().register(this);

        bodyTagAdapter = new BodyTagAdapter();
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getBinding().recyclerView.setAdapter(bodyTagAdapter);

        // The layout must already hold at least three tabs, since getTabAt returns null for a
        // missing position. Each tab gets a helper-built view with the title at the same index.
        getBinding().tabLayout.getTabAt(0).setCustomView(iCustomTabItem.createTabView(tabList.get(0)));
        getBinding().tabLayout.getTabAt(1).setCustomView(iCustomTabItem.createTabView(tabList.get(1)));
        getBinding().tabLayout.getTabAt(2).setCustomView(iCustomTabItem.createTabView(tabList.get(2)));

        // Tab 0 is styled as selected by hand because the listener below is attached afterwards
        // and does not see the initial selection.
        iCustomTabItem.changeTabStatus(getBinding().tabLayout.getTabAt(0), true);


        getBinding().tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                iCustomTabItem.changeTabStatus(tab, true);
                Log.d(TAG, "onTabSelected: " + tab.getPosition());
                // The position picks the list shown: 0 shows vital-sign rows, 1 shows habits and 2
                // shows history. Any other position leaves the adapter unchanged. Reselecting a
                // tab does nothing, so it does not reload the list.
                switch (tab.getPosition()) {
                    case 0:
                        bodyTagAdapter.setNewInstance(bodyTagList);
                        break;
                    case 1:
                        bodyTagAdapter.setNewInstance(lifeTagList);
                        break;
                    case 2:
                        bodyTagAdapter.setNewInstance(healthTagList);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Returns the tab that lost selection to its unselected look, so only one tab
                // looks selected at a time.
                iCustomTabItem.changeTabStatus(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * For an authenticated patient, opens the tag chooser for this patient. Otherwise it shows the
     * not-certified toast and stays on this screen.
     */
    private void goTag(boolean isCertified) {
        if (isCertified) {
            startActivity(new Intent(getContext(), ChooseTagActivity.class).putExtra("patientId", patientId));
        } else {
            MyToast.INSTANCE.showToast4j(getResources().getString(R.string.patient_not_certified));
        }

    }

    /**
     * Same rule as goTag, but opens the group chooser instead.
     */
    private void goGroup(boolean isCertified) {
        if (isCertified) {
            startActivity(new Intent(getContext(), ChooseGroupActivity.class).putExtra("patientId", patientId));
        } else {
            MyToast.INSTANCE.showToast4j(getResources().getString(R.string.patient_not_certified));
        }

    }


    /**
     * Runs on the main thread, so it may touch views. Priority 1 orders it ahead of lower-priority
     * subscribers of the same event in the same thread mode. Only type 111 is handled, by
     * reloading the profile; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onReceiveMsg(EventMessage msg) {
        switch (msg.getType()) {
            case 111:
                getPatientInfo(patientId);
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView. Without it the bus would keep a reference to the
        // destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so group and label changes made in the chooser screens show up
        // when the user comes back.
        getPatientInfo(patientId);


    }

    @Override
    protected FragmentPatientInfoBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentPatientInfoBinding.inflate(inflater, container, false);
    }

    /**
     * Fetches the profile through the shared Api service. onSuccess rebuilds the whole screen from
     * the body, while onError only logs, so after a failed request the views keep what the last
     * successful response set.
     */
    public void getPatientInfo(String patientId) {
        HttpHelper.getInstance().getService(Api.class).getPatientInfo(patientId)
                .compose(HttpUtil.defaultSchedulers()).subscribe(new HttpResponseObserver<ResBody<PatientInfo>>() {
            @Override
            public void onSuccess(ResBody<PatientInfo> patientInfoResBody, String code, String message) {
                // A reply that arrives once the fragment is detached has no context to show it in.
                if (!isAdded()) return;
                // A null body is only logged. The views and all three tag lists then keep their
                // previous contents.
                if (patientInfoResBody.getBody() != null) {
                    String isBlackLists;
                    // The blacklist flag may be null. Null and false both give "0", and only an
                    // explicit true gives "1".
                    if (patientInfoResBody.getBody().getIsBlackListPatient() != null && patientInfoResBody.getBody().getIsBlackListPatient()) {
                        isBlackLists = "1";
                    } else {
                        isBlackLists = "0";
                    }

                    // Posted on every successful load, so other subscribers learn the current
                    // blacklist state as "1" or "0".
                    EventMessage eventMessage = new EventMessage(110, isBlackLists);
                    EventBus.getDefault().post(eventMessage);

                    PatientInfo patientInfo = patientInfoResBody.getBody();

                    // Both listeners are replaced on every load, so each tap reads the
                    // authentication state from the newest response.
                    getBinding().ll1.setOnClickListener(view -> {
                        goGroup(patientInfo.getIsAuthentication());
                    });
                    getBinding().ll2.setOnClickListener(view -> {
                        goTag(patientInfo.getIsAuthentication());
                    });

                    if (isAdded()) {
                        ImageLoaderUtils.INSTANCE.loadImage(getContext(), patientInfo.getAvatarUrl(), getBinding().qivHead, R.mipmap.ic_avatar_patient);
                    }

                    getBinding().tvName.setText(patientInfo.displayName());

                    // Any non-empty gender other than "male" maps to the second label, and an
                    // empty or null gender leaves the text blank.
                    String gender = "";
                    if (!TextUtils.isEmpty(patientInfo.getGender())) {
                        if (TextUtils.equals(patientInfo.getGender(), "male")) {
                            gender = "男";
                        } else {
                            gender = "女";
                        }
                    }
                    String age = "";
                    if (patientInfo.getAge() != null) {
                        age = patientInfo.getAge() + "岁";
                    }
                    // The separator is always shown. For example, male and 30 gives "男 | 30岁",
                    // while no gender and no age gives " | ".
                    getBinding().tvGenderAge.setText(gender + " | " + age);

                    String groupName = "";
                    if (!TextUtils.isEmpty(patientInfo.getGroupName())) {
                        groupName = patientInfo.getGroupName();
                    } else {
                        groupName = "暂无分组";
                    }

                    getBinding().tvGroupName.setText(groupName);

                    // Labels are joined with commas and no trailing comma, so ["a","b","c"]
                    // becomes "a,b,c". A null or empty list shows the no-label text instead.
                    StringBuffer tagSB = new StringBuffer();
                    if (!CollectionUtils.isEmpty(patientInfo.getLabels()) && patientInfo.getLabels().size() > 0) {
                        for (int i = 0; i < patientInfo.getLabels().size(); i++) {
                            if (i == patientInfo.getLabels().size() - 1) {
                                tagSB.append(patientInfo.getLabels().get(i));
                            } else {
                                tagSB.append(patientInfo.getLabels().get(i) + ",");
                            }
                        }
                    } else {
                        tagSB.append("暂无标签");
                    }
                    getBinding().tvTagName.setText(tagSB.toString());


                    getBinding().tvDisease.setText(patientInfo.getDiseaseName());

                    getBinding().tvDiseaseDescription.setText(patientInfo.getDiseaseDesc());


                    // Image URLs are collected in response order for the nine-grid. The whole
                    // image block is hidden when there are no order images.
                    if (patientInfo.getOrderImages() != null && patientInfo.getOrderImages().size() > 0) {

                        getBinding().imgLayout.setVisibility(View.VISIBLE);
                        List<String> imgUrls = new ArrayList<>();
                        for (PatientInfo.OrderImages orderImages : patientInfo.getOrderImages()) {
                            imgUrls.add(orderImages.getImageUrl());
                        }
                        MyImageAdapter2 adapter = new MyImageAdapter2(getContext(), imgUrls);

                        getBinding().nineGrid.setAdapter(adapter);
                    } else {
                        getBinding().imgLayout.setVisibility(View.GONE);
                    }


                    // Shows yes or no for whether a questionnaire or scale table was used.
                    if (patientInfo.getUseQuestionOrScaleTable()) {
                        getBinding().tvInputScale.setText("是");
                    } else {
                        getBinding().tvInputScale.setText("否");

                    }

                    // The supplements of the last response are replaced. Each supplement is added
                    // as its own view with a 12dp top margin, and one LayoutParams instance is
                    // shared by all of them. Nothing is added when the list is null or empty.
                    getBinding().supplementLayout.removeAllViews();
                    if (patientInfo.getSupplements() != null && patientInfo.getSupplements().size() > 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = ResHelper.dipToPx(getContext(), 12);
                        for (PatientInfo.Supplement supplement : patientInfo.getSupplements()) {
                            View view = createSupplementView(supplement);
                            getBinding().supplementLayout.addView(view, params);
                        }
                    }


                    // When this object is null, the two views keep whatever text they already had,
                    // for example from an earlier load.
                    if (patientInfo.getUserAssoDisease() != null) {
                        getBinding().tvDiseaseName.setText(patientInfo.getUserAssoDisease().getDiseaseName());
                        getBinding().tvDiagnosisTime.setText(patientInfo.getUserAssoDisease().getDiagnosisTime());
                    }


// 加载GIF
                    Glide.with(getContext())
                            .load(patientInfo.getBodyGifUrl())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(getBinding().imgGif);


                    // Each daily record becomes one row, with its title as the row title and its
                    // value as the row tag. For example, three records give three rows in the same
                    // order.
                    bodyTagList.clear();
                    List<PatientInfo.PatientHealthDailyRecordVO> patientHealthDailyRecordVOS = patientInfo.getPatientHealthDailyRecordVOs();

                    if (patientHealthDailyRecordVOS != null && patientHealthDailyRecordVOS.size() > 0) {
                        for (int i = 0; i < patientHealthDailyRecordVOS.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(patientHealthDailyRecordVOS.get(i).getTitle());
                            bodyTag.setTag(patientHealthDailyRecordVOS.get(i).getValue());
                            bodyTagList.add(bodyTag);
                        }
                    }

                    // The adapter is pointed at the selected tab's list after every response, and
                    // told that the lists, refilled in place here, changed.
                    int tab = getBinding().tabLayout.getSelectedTabPosition();
                    bodyTagAdapter.setNewInstance(tab == 1 ? lifeTagList : tab == 2 ? healthTagList : bodyTagList);
                    bodyTagAdapter.notifyDataSetChanged();

                    // The habit list is rebuilt in a fixed category order: diet, sport, sleep,
                    // smoking and drinking, sedentary, and emotion.
                    lifeTagList.clear();
                    List<PatientInfo.TagTypeListDTO> dietTagList = patientInfo.getDietTagList();

                    // Every habit and history category follows the same rule. With two diet items
                    // and no sport items, the list gets two diet rows followed by one sport row
                    // titled with the category name and tagged "-".
                    if (!CollectionUtils.isEmpty(dietTagList) && dietTagList.size() > 0) {
                        for (int i = 0; i < dietTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(dietTagList.get(i).getTypeName());
                            bodyTag.setTag(dietTagList.get(i).getValue());
                            lifeTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("饮食习惯");
                        bodyTag.setTag("-");
                        lifeTagList.add(bodyTag);
                    }


                    List<PatientInfo.TagTypeListDTO> sportTagList = patientInfo.getSportTagList();

                    if (!CollectionUtils.isEmpty(sportTagList) && sportTagList.size() > 0) {
                        for (int i = 0; i < sportTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(sportTagList.get(i).getTypeName());
                            bodyTag.setTag(sportTagList.get(i).getValue());
                            lifeTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("运动习惯");
                        bodyTag.setTag("-");
                        lifeTagList.add(bodyTag);
                    }

                    List<PatientInfo.TagTypeListDTO> sleepTagList = patientInfo.getSleepTagList();

                    if (!CollectionUtils.isEmpty(sleepTagList) && sleepTagList.size() > 0) {
                        for (int i = 0; i < sleepTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(sleepTagList.get(i).getTypeName());
                            bodyTag.setTag(sleepTagList.get(i).getValue());
                            lifeTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("睡眠质量");
                        bodyTag.setTag("-");
                        lifeTagList.add(bodyTag);
                    }

                    List<PatientInfo.TagTypeListDTO> smokeDrinkTagList = patientInfo.getSmokeDrinkTagList();

                    if (!CollectionUtils.isEmpty(smokeDrinkTagList) && smokeDrinkTagList.size() > 0) {
                        for (int i = 0; i < smokeDrinkTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(smokeDrinkTagList.get(i).getTypeName());
                            bodyTag.setTag(smokeDrinkTagList.get(i).getValue());
                            lifeTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("烟酒习惯");
                        bodyTag.setTag("-");
                        lifeTagList.add(bodyTag);
                    }


                    List<PatientInfo.TagTypeListDTO> sedentaryTagList = patientInfo.getSedentaryTagList();

                    if (!CollectionUtils.isEmpty(sedentaryTagList) && sedentaryTagList.size() > 0) {
                        for (int i = 0; i < sedentaryTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(sedentaryTagList.get(i).getTypeName());
                            bodyTag.setTag(sedentaryTagList.get(i).getValue());
                            lifeTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("久坐习惯");
                        bodyTag.setTag("-");
                        lifeTagList.add(bodyTag);
                    }


                    List<PatientInfo.TagTypeListDTO> psychologicalEmotionTagList = patientInfo.getPsychologicalEmotionTagList();

                    if (!CollectionUtils.isEmpty(psychologicalEmotionTagList) && psychologicalEmotionTagList.size() > 0) {
                        for (int i = 0; i < psychologicalEmotionTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(psychologicalEmotionTagList.get(i).getTypeName());
                            bodyTag.setTag(psychologicalEmotionTagList.get(i).getValue());
                            lifeTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("心理情绪");
                        bodyTag.setTag("-");
                        lifeTagList.add(bodyTag);
                    }

                    // The history list is rebuilt the same way, in the order allergy, past, family
                    // and drug history.
                    healthTagList.clear();
                    List<PatientInfo.TagTypeListDTO> allergyHistoryTagList = patientInfo.getAllergyHistoryTagList();
                    if (!CollectionUtils.isEmpty(allergyHistoryTagList) && allergyHistoryTagList.size() > 0) {
                        for (int i = 0; i < allergyHistoryTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(allergyHistoryTagList.get(i).getTypeName());
                            bodyTag.setTag(allergyHistoryTagList.get(i).getValue());
                            healthTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("过敏史");
                        bodyTag.setTag("-");
                        healthTagList.add(bodyTag);
                    }

                    List<PatientInfo.TagTypeListDTO> pastHistoryTagList = patientInfo.getPastHistoryTagList();
                    if (!CollectionUtils.isEmpty(pastHistoryTagList) && pastHistoryTagList.size() > 0) {
                        for (int i = 0; i < pastHistoryTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(pastHistoryTagList.get(i).getTypeName());
                            bodyTag.setTag(pastHistoryTagList.get(i).getValue());
                            healthTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("既往史");
                        bodyTag.setTag("-");
                        healthTagList.add(bodyTag);
                    }

                    List<PatientInfo.TagTypeListDTO> familyHistoryTagList = patientInfo.getFamilyHistoryTagList();
                    if (!CollectionUtils.isEmpty(familyHistoryTagList) && familyHistoryTagList.size() > 0) {
                        for (int i = 0; i < familyHistoryTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(familyHistoryTagList.get(i).getTypeName());
                            bodyTag.setTag(familyHistoryTagList.get(i).getValue());
                            healthTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("家族史");
                        bodyTag.setTag("-");
                        healthTagList.add(bodyTag);
                    }


                    List<PatientInfo.TagTypeListDTO> drugHistoryTagList = patientInfo.getDrugHistoryTagList();
                    if (!CollectionUtils.isEmpty(drugHistoryTagList) && drugHistoryTagList.size() > 0) {
                        for (int i = 0; i < drugHistoryTagList.size(); i++) {
                            PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                            bodyTag.setTitle(drugHistoryTagList.get(i).getTypeName());
                            bodyTag.setTag(drugHistoryTagList.get(i).getValue());
                            healthTagList.add(bodyTag);
                        }
                    } else {
                        PatientInfo.BodyTag bodyTag = new PatientInfo.BodyTag();
                        bodyTag.setTitle("用药史");
                        bodyTag.setTag("-");
                        healthTagList.add(bodyTag);
                    }
                } else {
                    // Nothing is shown to the user in this case; the message only goes to the log.
                    Log.e(TAG, "getPatientInfo onSuccess: PatientInfo = null");
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                Log.e(TAG, "getPatientInfo onError: " + e.getMessage());

            }
        });
    }

    private View createSupplementView(PatientInfo.Supplement supplement) {
        // The view is inflated without a parent, so the layout attributes on the XML root are not
        // applied. That is why the caller passes its own LayoutParams to addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_supplement_layout, null);
        // 获取View中的组件
        TextView title = view.findViewById(R.id.title);
        TextView diseaseName = view.findViewById(R.id.tv_disease);
        TextView diseaseDescription = view.findViewById(R.id.tv_disease_description);
        LinearLayout imgLayout = view.findViewById(R.id.img_layout);
        NineGridView imgGridView = view.findViewById(R.id.nineGrid);

        // 设置值
        title.setText("补充信息");
        // Each supplement gets the same fixed title; only the disease name, description and images
        // differ between supplements.
        diseaseName.setText(supplement.getDiseaseName());
        diseaseDescription.setText(supplement.getDiseaseDesc());

        // Images are shown only when the supplement has at least one URL; otherwise this
        // supplement's image block is hidden.
        if (supplement.getImgUrls() != null && supplement.getImgUrls().size() > 0) {
            imgLayout.setVisibility(View.VISIBLE);
            MyImageAdapter2 adapter2 = new MyImageAdapter2(getContext(), supplement.getImgUrls());

            imgGridView.setAdapter(adapter2);
        } else {
            imgLayout.setVisibility(View.GONE);
        }

        return view;
    }
}
