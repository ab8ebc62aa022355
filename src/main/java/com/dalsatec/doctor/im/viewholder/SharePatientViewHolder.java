/*
 * Renders a chat message that shares patients. addContainer inflates the share card into the base
 * holder's container. bindData sizes the bubble, reads title and content from the JSON attachment,
 * and then collects the avatarUrl of each entry in its patients array. showAvatarList places up to
 * four of those URLs into four fixed image slots in array order and hides the unused slots.
 */
package com.dalsatec.doctor.im.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalsatec.doctor.R;
import com.dalsatec.patient.databinding.ChatMessageSharePatientHolderBinding;
import com.dalsatec.patient.util.ImageLoaderUtils;
import com.netease.yunxin.kit.chatkit.ui.common.ScreenUtil;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.ChatBaseMessageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 简介：分享患者
 */
public class SharePatientViewHolder extends ChatBaseMessageViewHolder {

    private static final String TAG = "SharePatientViewHolder";

    /**
     * Set by addContainer; bindData and showAvatarList both read it, so they need addContainer to
     * have run first.
     */
    private ChatMessageSharePatientHolderBinding binding;

    public SharePatientViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }

    @Override
    public void addContainer() {
        super.addContainer();
        binding = ChatMessageSharePatientHolderBinding.inflate(LayoutInflater.from(parent.getContext()), getContainer(), true);
    }

    @Override
    public void bindData(ChatMessageBean messageBean, ChatMessageBean prevBean) {
        super.bindData(messageBean, prevBean);
        // Same sizing as the patient card, 250/375 of the screen width with wrapping height: for
        // example, 750 px gives 750 * 250 / 375 = 500 px.
        int maxBubbleWidth = ScreenUtil.getScreenWidth(getContainer().getContext()) * 250 / 375;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(maxBubbleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.baseRoot.setLayoutParams(layoutParams);

        // The attachment string is the JSON share payload, and its title and content fill the two
        // text views.
        final String content = messageBean.getMessageData().getMessage().getAttachStr();
        JSONObject jsonObject = JSONObject.parseObject(content);
        String title = jsonObject.getString("title");
        String summary = jsonObject.getString("content");
        binding.tvTitle.setText(title);
        binding.tvSummary.setText(summary);

        // 显示头像
        List<String> avatarList = new ArrayList<>();
        // A missing patients array makes getJSONArray return null and size() throw. That
        // exception, like any other here, is printed and showAvatarList is skipped, so the image
        // slots keep the visibility they had before this bind.
        try {
            JSONArray patients = jsonObject.getJSONArray("patients");
            for (int i = 0; i < patients.size(); i++) {
                JSONObject patient = patients.getJSONObject(i);
                // URLs are kept in array order, which decides the slot each one lands in.
                avatarList.add(patient.getString("avatarUrl"));
            }
            showAvatarList(avatarList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each branch sets the visibility of all four slots, so a recycled holder never keeps slots
     * shown for an earlier message. Slot n shows the nth URL. With more than four URLs, only the
     * first four are loaded, so six patients show the first four.
     */
    private void showAvatarList(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            binding.img01.setVisibility(View.GONE);
            binding.img02.setVisibility(View.GONE);
            binding.img03.setVisibility(View.GONE);
            binding.img04.setVisibility(View.GONE);
        } else if (urls.size() == 1) {
            // Every slot is loaded with the same patient avatar resource passed to the image
            // loader as its default.
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(0), binding.img01, R.mipmap.ic_avatar_patient);
            binding.img01.setVisibility(View.VISIBLE);
            binding.img02.setVisibility(View.GONE);
            binding.img03.setVisibility(View.GONE);
            binding.img04.setVisibility(View.GONE);
        } else if (urls.size() == 2) {
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(0), binding.img01, R.mipmap.ic_avatar_patient);
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(1), binding.img02, R.mipmap.ic_avatar_patient);
            binding.img01.setVisibility(View.VISIBLE);
            binding.img02.setVisibility(View.VISIBLE);
            binding.img03.setVisibility(View.GONE);
            binding.img04.setVisibility(View.GONE);
        } else if (urls.size() == 3) {
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(0), binding.img01, R.mipmap.ic_avatar_patient);
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(1), binding.img02, R.mipmap.ic_avatar_patient);
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(2), binding.img03, R.mipmap.ic_avatar_patient);
            binding.img01.setVisibility(View.VISIBLE);
            binding.img02.setVisibility(View.VISIBLE);
            binding.img03.setVisibility(View.VISIBLE);
            binding.img04.setVisibility(View.GONE);
        } else if (urls.size() == 4) {
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(0), binding.img01, R.mipmap.ic_avatar_patient);
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(1), binding.img02, R.mipmap.ic_avatar_patient);
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(2), binding.img03, R.mipmap.ic_avatar_patient);
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(3), binding.img04, R.mipmap.ic_avatar_patient);
            binding.img01.setVisibility(View.VISIBLE);
            binding.img02.setVisibility(View.VISIBLE);
            binding.img03.setVisibility(View.VISIBLE);
            binding.img04.setVisibility(View.VISIBLE);
        } else if (urls.size() > 4) {
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(0), binding.img01, R.mipmap.ic_avatar_patient);
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(1), binding.img02, R.mipmap.ic_avatar_patient);
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(2), binding.img03, R.mipmap.ic_avatar_patient);
            ImageLoaderUtils.INSTANCE.loadImage(parent.getContext(), urls.get(3), binding.img04, R.mipmap.ic_avatar_patient);
            binding.img01.setVisibility(View.VISIBLE);
            binding.img02.setVisibility(View.VISIBLE);
            binding.img03.setVisibility(View.VISIBLE);
            binding.img04.setVisibility(View.VISIBLE);
        }
    }

}
