/*
 * Shows a team's members. It reads the team id and a TeamSettingBean from the Intent, loads
 * members through DoctorTeamViewModel and lists them with TeamMemberListAdapter. When the bean's
 * checkCreator() is true, each row gets a swipe menu whose single remove action posts a
 * RemoveMember request. A successful removal, every onResume, and sticky EventBus messages of
 * types 100–102 all trigger a reload, and the reload's result reaches the adapter through the
 * LiveData observer set up in initView. EventBus registration in initView is paired with
 * unregistering in onDestroy.
 */
package com.dalsatec.doctor.im.team.doctorandtoctor;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.base.net.retrofit.HttpHelper;
import com.android.base.net.retrofit.HttpResponseObserver;
import com.android.base.net.retrofit.HttpUtil;
import com.android.base.util.ToastUtil;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.GroupMemberBean;
import com.dalsatec.doctor.bean.RemoveMember;
import com.dalsatec.doctor.im.team.TeamMemberListAdapter;
import com.dalsatec.doctor.viewmodel.DoctorTeamViewModel;
import com.dalsatec.patient.base.BaseBindingActivity;
import com.dalsatec.patient.bean.ResBody;
import com.dalsatec.patient.databinding.ActivityChatTeamMemberDoctorAndDoctorBinding;
import com.dalsatec.patient.im.team.TeamSettingBean;
import com.dalsatec.patient.net.Api;
import com.dalsatec.patient.util.AccountManager;
import com.dalsatec.patient.util.EventMessage;
import com.dalsatec.patient.util.StatusBarUtil;
import com.dalsatec.patient.view.MyDividerItemDecoration;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatDoctorAndDoctorTeamMemberActivity extends BaseBindingActivity<ActivityChatTeamMemberDoctorAndDoctorBinding> {
    private static final String TAG = "ChatDtoDTeamMemberActivity";


    /**
     * Builds the same single right-side item for every position, so menu position 0 always means
     * "remove". It reads mContext, which initView assigns before the list is laid out.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            // 右侧菜单，固定写法哦！
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext) // 各种文字和图标属性设置。
                    .setTextColorResource(R.color.color_white)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setTextSize(15)
                    .setWidth(200)// 宽度。
                    .setText("移除") // 文字。
                    .setBackground(R.color.color_ff3b30);
            rightMenu.addMenuItem(deleteItem);// 在RecyclerView的Item右侧添加。
        }
    };

    private TeamMemberListAdapter teamMemberListAdapter;
    String teamId;
    /**
     * Defaults to a fresh instance so the field is non-null when the Intent carries no bean.
     */
    TeamSettingBean teamSettingBean = new TeamSettingBean();
    private DoctorTeamViewModel doctorTeamViewModel;
    private Context mContext;
    String contactId;
    String accid;


    @Override
    protected ActivityChatTeamMemberDoctorAndDoctorBinding getViewBinding() {
        return ActivityChatTeamMemberDoctorAndDoctorBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {

        StatusBarUtil.transparencyBar(ChatDoctorAndDoctorTeamMemberActivity.this);
        StatusBarUtil.StatusBarLightMode(ChatDoctorAndDoctorTeamMemberActivity.this);
        // This must be set before any row builds its swipe menu, since the creator uses mContext.
        mContext = this;
        contactId = getIntent().getStringExtra("contactId");
        teamId = getIntent().getStringExtra("team_teamId");
        if (getIntent().getSerializableExtra("teamSettingBean") != null)
            teamSettingBean = (TeamSettingBean) getIntent().getSerializableExtra("teamSettingBean");
        // Without a team id, the screen closes before any listener, adapter, EventBus registration
        // or load is set up.
        if (teamId == null) {
            finish();
            return;
        }
        accid = AccountManager.getInstance().getCurrentUser().getImAccId();
        getBinding().ivBack.setOnClickListener(v -> finish());
        getBinding().etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The guard skips filtering while the adapter has not been created yet.
                if (teamMemberListAdapter != null) {
                    filter();
                }
            }
        });

        MyDividerItemDecoration dividerItemDecoration = new MyDividerItemDecoration(ChatDoctorAndDoctorTeamMemberActivity.this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(ChatDoctorAndDoctorTeamMemberActivity.this, R.drawable.custom_divider));
        getBinding().rvMemberList.addItemDecoration(dividerItemDecoration);
        getBinding().rvMemberList.setLayoutManager(new LinearLayoutManager(ChatDoctorAndDoctorTeamMemberActivity.this));

        // The adapter must exist before initSwipeRecyclerView, which attaches it to the list.
        teamMemberListAdapter = new TeamMemberListAdapter();
        initSwipeRecyclerView();
        EventBus.getDefault().register(this);
        doctorTeamViewModel = new ViewModelProvider(this).get(DoctorTeamViewModel.class);
        // Starts the first load. Each list the ViewModel publishes then replaces the adapter data
        // while this screen's lifecycle is active.
        doctorTeamViewModel.getChatGroupMembersList(teamId);
        doctorTeamViewModel.getGroupMembersList().observe(this, list -> {
            teamMemberListAdapter.setList(list);
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    private void initSwipeRecyclerView() {
        // The swipe menu is configured only while no adapter is attached yet; the adapter itself
        // is set either way.
        if (getBinding().rvMemberList.getAdapter() == null) {

            // teamSettingBean is the one the settings screen passes, and the swipe menu
            // exists only when its checkCreator() returns true.
            if (teamSettingBean.checkCreator()) {
                getBinding().rvMemberList.setSwipeMenuCreator(mSwipeMenuCreator);
                getBinding().rvMemberList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
                    @Override
                    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                        menuBridge.closeMenu();

                        // The swiped row's position indexes straight into the adapter data.
                        GroupMemberBean groupMemberBean = teamMemberListAdapter.getData().get(position);
                        // Swiping the creator's own row only shows a toast; no request is sent.
                        if (TextUtils.equals(groupMemberBean.getAccid(), teamSettingBean.getTeam().getCreator())) {
                            ToastUtil.showToast("您不能移除自己");
                            return;
                        }
                        int menuPosition = menuBridge.getPosition();
                        // Position 0 is the only item the creator adds.
                        if (menuPosition == 0) {
                            RemoveMember removeMember = new RemoveMember();
                            removeMember.setMember(groupMemberBean.getAccid());
                            removeMember.setTid(teamId);
                            // The request carries the member's accid, the team id and the creator
                            // as owner.
                            removeMember.setOwner(teamSettingBean.getTeam().getCreator());
                            removeMember(removeMember);
                        }
                    }
                });
            }
        }

        getBinding().rvMemberList.setAdapter(teamMemberListAdapter);
    }


    /**
     * Because it is sticky, a message posted before registration is delivered on registering. Only
     * types 100, 101 and 102 cause a reload; other types are ignored.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        if (message.getType() == 100 || message.getType() == 101 || message.getType() == 102)
            onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches on every resume, so returning from another screen refreshes the list.
        doctorTeamViewModel.getChatGroupMembersList(teamId);

    }


    public void removeMember(RemoveMember removeMember) {
        // Uses the default schedulers. On success, it shows a toast and reloads via onResume; on
        // failure, it only shows a toast and the list stays as it was.
        HttpHelper.getInstance().getService(Api.class)
                .removeMember(removeMember)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody>() {
                    @Override
                    public void onSuccess(ResBody obj, String code, String msg) {
                        ToastUtil.showToast("移除成功");
                        ChatDoctorAndDoctorTeamMemberActivity.this.onResume();
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        ToastUtil.showToast("移除失败");
                    }
                });
    }

    /**
     * Called by the search box watcher after every edit, once the adapter exists.
     */
    public void filter() {
        String text = getBinding().etSearch.getText().toString();

    }
}
