/*
 * Hosts four tab fragments that a RadioGroup switches through a FragmentSwitcher inside
 * fl_home_container. A sign-in result sent in BK_SIGN_DATA, whether at launch or through
 * onNewIntent, is taken in onResume, which selects the home tab and hands the result to
 * HomeFragment. A finish receiver is registered in initView and unregistered in onDestroy. Other
 * screens call selectInfoTab to open the info tab with arguments and setUnreadBadge to show or
 * hide the mark on the "me" tab.
 */
package com.just.epractice.act;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.fragment.FragmentSwitcher;
import com.just.epractice.R;
import com.just.epractice.contacts.ContactsFragment;
import com.just.epractice.contacts.HomeFragment;
import com.just.epractice.contacts.InfoFragment;
import com.just.epractice.contacts.MeFragment;
import com.just.epractice.util.Broadcasts;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面：首页、资讯、通讯录、我的四个标签页
 */
@ContentView(R.layout.act_home)
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * 签到界面返回的签到结果(JSON)
     */
    public static final String BK_SIGN_DATA = "bk_sign_data";

    @ViewInject(R.id.rg_home_tabs)
    private RadioGroup tabGroup;

    @ViewInject(R.id.v_me_badge)
    private View meBadge;

    private FragmentSwitcher fragmentSwitcher;
    private BroadcastReceiver finishReceiver;

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setTitleBarVisible(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_home_container, getSupportFragmentManager());
        tabGroup.setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            // Checking a button fires onCheckedChanged, which does the switch. The check is
            // skipped after recreation so the restored tab stays selected.
            tabGroup.check(R.id.rb_tab_home);
        }
        // 退出登录或修改密码后关闭主界面
        finishReceiver = Broadcasts.createFinishReceiver(this);
        Broadcasts.registerFinishReceiver(this, finishReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, onResume would keep reading the original launch intent and miss a
        // newly delivered sign-in result.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 签到后带着签到结果回到首页
        String signData = getIntent().getStringExtra(BK_SIGN_DATA);
        if (!TextUtils.isEmpty(signData)) {
            // The extra is removed so that later resumes do not hand the same result to
            // HomeFragment again.
            getIntent().removeExtra(BK_SIGN_DATA);
            tabGroup.check(R.id.rb_tab_home);
            // The switch triggered by check is committed first, so switchTo hands back a fragment
            // that is already attached before setHomeData runs.
            getSupportFragmentManager().executePendingTransactions();
            ((HomeFragment) fragmentSwitcher.switchTo(HomeFragment.class)).setHomeData(signData);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initView, before the base class tears down.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id that matches none of the four tabs does nothing.
        switch (checkedId) {
            case R.id.rb_tab_home:
                fragmentSwitcher.switchTo(HomeFragment.class);
                break;
            case R.id.rb_tab_info:
                fragmentSwitcher.switchTo(InfoFragment.class);
                break;
            case R.id.rb_tab_contacts:
                fragmentSwitcher.switchTo(ContactsFragment.class);
                break;
            case R.id.rb_tab_me:
                fragmentSwitcher.switchTo(MeFragment.class);
                break;
        }
    }

    /**
     * 切换到资讯标签页，args(bk_info_type)交给资讯页选择显示的内容
     */
    public void selectInfoTab(Bundle args) {
        // Same order as in onResume: check the tab, commit the pending switch, then pass the
        // arguments to the attached InfoFragment.
        tabGroup.check(R.id.rb_tab_info);
        getSupportFragmentManager().executePendingTransactions();
        ((InfoFragment) fragmentSwitcher.switchTo(InfoFragment.class)).initData(args);
    }

    /**
     * 显示或隐藏“我的”标签上的提示标记
     */
    public void setUnreadBadge(boolean show) {
        meBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
