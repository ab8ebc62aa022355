/*
 * Renders a chat message whose attachment is a JSON patient card. addContainer inflates the card
 * into the base holder's container. bindData parses the attachment string, fills in the name, a
 * gender, age and phone summary and the avatar, then rebuilds the list of record rows. If the JSON
 * has a bizTime key, one registration row from createBizItemView comes first, followed by one row
 * from createItemView for each entry of the advices array. Tapping the name area or the avatar
 * opens the patient home page through the Flutter router, and each recognised advice row opens its
 * own page for that patient and advice.
 */
package com.dalsatec.doctor.im.viewholder;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SizeUtils;
import com.dalsatec.boost.MyFlutterBoostRouter;
import com.dalsatec.doctor.R;
import com.dalsatec.patient.databinding.ChatMessagePatientInfoHolderBinding;
import com.dalsatec.patient.util.ImageLoaderUtils;
import com.netease.yunxin.kit.chatkit.ui.common.ScreenUtil;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.ChatBaseMessageViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 简介：信息卡消息
 */
public class PatientInfoViewHolder extends ChatBaseMessageViewHolder {

    private static final String TAG = "PatientInfoViewHolder";

    /**
     * Card view binding, null until addContainer runs, so bindData depends on addContainer having
     * been called first.
     */
    private ChatMessagePatientInfoHolderBinding binding;

    public PatientInfoViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }

    @Override
    public void addContainer() {
        super.addContainer();
        // Inflates with attachToParent true, so the card goes straight into the base holder's
        // container and needs no addView.
        binding = ChatMessagePatientInfoHolderBinding.inflate(LayoutInflater.from(parent.getContext()), getContainer(), true);
    }

    @Override
    public void bindData(ChatMessageBean messageBean, ChatMessageBean prevBean) {
        super.bindData(messageBean, prevBean);

        // The bubble is 250/375 of the screen width, multiplied before dividing so integer
        // division loses little: a 1080 px screen gives 1080 * 250 / 375 = 720 px. The height
        // wraps the content.
        int maxBubbleWidth = ScreenUtil.getScreenWidth(getContainer().getContext()) * 250 / 375;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(maxBubbleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.baseRoot.setLayoutParams(layoutParams);

        // The card data travels as a JSON string in the message attachment, and parseObject turns
        // it into the object read below.
        final String content = messageBean.getMessageData().getMessage().getAttachStr();
        // 信息卡消息
        JSONObject jsonObject = JSONObject.parseObject(content);
        Log.d(TAG, "bindData: " + jsonObject);
        String patientName = jsonObject.getString("patientName");
        // patientId and doctorId are unboxed from getInteger into ints, so the attachment has to
        // carry both as numbers. The click listeners and advice rows below capture them.
        int patientId = jsonObject.getInteger("patientId");
        int doctorId = jsonObject.getInteger("doctorId");
        String patientPhone = jsonObject.getString("patientPhone");
        String patientGender = jsonObject.getString("patientGender");
        String patientAge = jsonObject.getString("patientAge");
        String patientAvatarUrl = jsonObject.getString("patientAvatarUrl");
        JSONArray adviceList = jsonObject.getJSONArray("advices");
        // Any gender value other than "male", none included, is shown as 女.
        String patientSummary = ("male".equals(patientGender)?"男":"女") + " | " + patientAge+"岁" + " | " + patientPhone;
        binding.tvName.setText(patientName);
        binding.tvSummary.setText(patientSummary);
        ImageLoaderUtils.INSTANCE.loadImage(getContainer().getContext(), patientAvatarUrl, binding.avatar, R.mipmap.ic_avatar_patient);

        // Listeners are reassigned on every bind, so a recycled holder opens the page of the
        // patient it shows now.
        binding.infoLayout.setOnClickListener(v -> openPatientHomePage(patientId));
        binding.avatar.setOnClickListener(v -> openPatientHomePage(patientId));
        // A reused holder drops the rows of the message it showed before.
        binding.layoutGroup.removeAllViews();
        // Any exception while reading the registration fields is printed and swallowed. Only that
        // row is dropped, and the advice rows are still added after it.
        try {
            if(jsonObject.containsKey("bizTime")) {
                // 业务记录 挂号信息
                String bizTime = jsonObject.getString("bizTime");
                String bizType = jsonObject.getString("bizType");      // 扫码、在线、预约
                View item = createBizItemView(bizTime, bizType);
                binding.layoutGroup.addView(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rows are appended in the order of the "advices" array. An empty or missing array adds no
        // rows.
        if(adviceList != null && adviceList.size() > 0) {
            for (int i = 0; i < adviceList.size(); i++) {
                JSONObject adviceInfo = adviceList.getJSONObject(i);
                View item = createItemView(adviceInfo, patientId, doctorId);
                binding.layoutGroup.addView(item);
            }
        }
    }

    // 打开患者主页
    private void openPatientHomePage(int patientId) {
        // The route lookup can yield null, and then the tap does nothing. The patient id is passed
        // to the page under the key userId.
        String url = MyFlutterBoostRouter.INSTANCE.getDoctorFlutterRouter("/homePageIndexPage");
        if(url != null) {
            Map<String, Object> options = new HashMap<>();
            options.put("userId", patientId);
            MyFlutterBoostRouter.INSTANCE.openOptions(url, options);
        }
    }

    /**
     * Builds the single registration row from the same row layout that advice rows use. The detail
     * link is hidden and gets no listener. A bizType other than scancode, online or appoint sets
     * no content text, so the layout's own text stays.
     */
    private View createBizItemView(String bizTime, String bizType) {
        // Inflated with a null parent, so the root's XML layout attributes are not applied. The
        // LinearLayout params built next give the row full width, 10 dp above and 2 dp below, and
        // are set on the row before it is returned.
        View item = LayoutInflater.from(getContainer().getContext()).inflate(R.layout.chat_message_patient_info_holder_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = SizeUtils.dp2px(10);
        lp.bottomMargin = SizeUtils.dp2px(2);
        TextView title = item.findViewById(R.id.info_title);
        TextView content = item.findViewById(R.id.info_content);
        TextView infoDetail = item.findViewById(R.id.info_detail);
        infoDetail.setVisibility(View.GONE);
        title.setText("挂号咨询记录");
        if ("scancode".equals(bizType)) {
            content.setText("扫码报道:" + bizTime);
        } else if ("online".equals(bizType)) {
            content.setText("在线咨询:" + bizTime);
        } else if ("appoint".equals(bizType)) {
            content.setText("预约挂号:" + bizTime);
        }
        item.setLayoutParams(lp);
        return item;
    }


    /**
     * Builds one advice row: the content shows recordTime, and adviceType picks the title and the
     * Flutter page that the detail link opens with patientId and adviceId. Only the
     * psychological_counseling and routine_advice pages also get doctorId, under the key
     * managerId. An unknown adviceType keeps the layout's default title and sets no listener on
     * the detail link.
     */
    private View createItemView(JSONObject adviceInfo, int patientId, int doctorId) {
        String adviceType = adviceInfo.getString("adviceType");
        // adviceId is unboxed into an int, so every advice entry needs a numeric adviceId, even
        // when its type is unknown.
        int adviceId = adviceInfo.getInteger("adviceId");
        String time = adviceInfo.getString("recordTime");
        View item = LayoutInflater.from(getContainer().getContext()).inflate(R.layout.chat_message_patient_info_holder_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = SizeUtils.dp2px(10);
        lp.bottomMargin = SizeUtils.dp2px(2);
        TextView title = item.findViewById(R.id.info_title);
        TextView content = item.findViewById(R.id.info_content);
        TextView infoDetail = item.findViewById(R.id.info_detail);
        content.setText(time);
        if ("after_treatment".equals(adviceType)) {
            // 诊后建议
            title.setText("诊后建议");
            infoDetail.setOnClickListener(v -> {
                HashMap<String, Object> options = new HashMap<>();
                options.put("patientId", patientId);
                options.put("adviceId", adviceId);
                MyFlutterBoostRouter.INSTANCE.openOptions("doctor/after_advice_readonly_page", options);
            });
        } else if ("before_treatment".equals(adviceType)) {
            // 诊前建议
            title.setText("诊前建议");
            infoDetail.setOnClickListener(v -> {
                HashMap<String, Object> options = new HashMap<>();
                options.put("patientId", patientId);
                options.put("adviceId", adviceId);
                MyFlutterBoostRouter.INSTANCE.openOptions("doctor/before_advice_detail_page", options);
            });
        } else if ("health_report".equals(adviceType)) {
            // 健康报告
            title.setText("健康报告");
            infoDetail.setOnClickListener(v -> {
                HashMap<String, Object> options = new HashMap<>();
                options.put("patientId", patientId);
                options.put("adviceId", adviceId);
                MyFlutterBoostRouter.INSTANCE.openOptions("doctor/health_report_readonly_page", options);
            });
        } else if ("psychological_counseling".equals(adviceType)) {
            // 心理疏导
            title.setText("心理疏导");
            infoDetail.setOnClickListener(v -> {
                HashMap<String, Object> options = new HashMap<>();
                options.put("patientId", patientId);
                options.put("adviceId", adviceId);
                options.put("managerId", doctorId);
                MyFlutterBoostRouter.INSTANCE.openOptions("doctor/psychological_counseling_detail_page", options);
            });
        } else if ("routine_advice".equals(adviceType)) {
            // 常规建议
            title.setText("常规建议");
            infoDetail.setOnClickListener(v -> {
                HashMap<String, Object> options = new HashMap<>();
                options.put("patientId", patientId);
                options.put("adviceId", adviceId);
                options.put("managerId", doctorId);
                MyFlutterBoostRouter.INSTANCE.openOptions("doctor/general_advice_detail_page", options);
            });
        }
        item.setLayoutParams(lp);
        return item;
    }

}
