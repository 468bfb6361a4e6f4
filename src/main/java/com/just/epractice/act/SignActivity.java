package com.just.epractice.act;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;
import com.just.location.LocationConfig;

import org.joda.time.DateTime;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.Locale;
import java.util.Timer;

/**
 * 签到签退界面
 */
@ContentView(R.layout.act_sign)
public class SignActivity extends BaseActivity {
    /**
     * 日期控件，SignRefreshTask 通过它把刷新投递到UI线程
     */
    @ViewInject(R.id.tv_date)
    TextView dateView;
    @ViewInject(R.id.tv_time)
    private TextView timeView;
    @ViewInject(R.id.tv_work_time)
    private TextView workTimeView;
    @ViewInject(R.id.tv_sign_state)
    private TextView signStateView;
    @ViewInject(R.id.tv_location)
    private TextView locationView;
    @ViewInject(R.id.btn_sign)
    private Button signButton;

    /**
     * 签到类型，"0"为签到，"1"为签退
     */
    private String signType = "0";
    /**
     * 每秒刷新日期时间，界面销毁时停止
     */
    private Timer timer;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        signType = AppUtils.getString(savedInstanceState, getIntent(), "bk_sign_type", signType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bk_sign_type", signType);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        int titleRes = "1".equals(signType) ? R.string.home_do_sign_out : R.string.home_do_sign_in;
        setTitle(titleRes);
        signButton.setText(titleRes);
        //上下班时间
        UserSession session = UserSession.getInstance();
        workTimeView.setText(getString(R.string.sign_work_time, orStar(session.getOnStime()),
                orStar(session.getOffEtime())));
        refreshDateTime();
        timer = new Timer();
        timer.schedule(new SignRefreshTask(this), 1000, 1000);
        //今日签到情况
        ApiRequest request = new ApiRequest("app_pt_currdaysign", this);
        request.setShowLoading(false);
        RequestManager.getInstance().execute(request);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    private static String orStar(String time) {
        return TextUtils.isEmpty(time) ? "*" : time;
    }

    /**
     * 刷新当前日期、时间和位置，在UI线程运行
     */
    void refreshDateTime() {
        DateTime now = DateTime.now();
        dateView.setText(now.toString("yyyy年MM月dd日 EEEE", Locale.CHINA));
        timeView.setText(now.toString("HH:mm:ss"));
        Location location = LocationConfig.getInstance(this).getLastLocation();
        locationView.setText(location == null ? getString(R.string.sign_locating)
                : getString(R.string.sign_location, locationText(location)));
    }

    private String locationText(Location location) {
        return getString(R.string.sign_coordinates, location.getLongitude(), location.getLatitude());
    }

    @Event(R.id.btn_sign)
    private void onSignClick(View view) {
        Location location = LocationConfig.getInstance(this).getLastLocation();
        // 没有位置不能签到
        if (location == null) {
            ToastUtils.show(getRootLayout(), getString(R.string.sign_no_location), Snackbar.LENGTH_SHORT);
            return;
        }
        ApiRequest request = new ApiRequest("app_pt_sign", this);
        request.addParams("sign_type", signType, "longitude", String.valueOf(location.getLongitude()),
                "latitude", String.valueOf(location.getLatitude()), "address", locationText(location));
        RequestManager.getInstance().execute(request);
    }

    @Event(R.id.tv_sign_list)
    private void onSignListClick(View view) {
        openActivity(SignListActivity.class);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        ResponseHeader header = response.header;
        if ("app_pt_currdaysign".equals(header.getApi())) {
            handleDaySign(response);
        } else if ("app_pt_sign".equals(header.getApi())) {
            handleSign(response);
        }
    }

    /**
     * 显示今天的签到记录，没有记录时显示尚未签到
     */
    private void handleDaySign(ApiResponse response) {
        ResponseHeader header = response.header;
        StringBuilder state = new StringBuilder();
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            org.b.a.f signList = response.body.getData().q("list");
            for (int i = 0; i < signList.a(); i++) {
                org.b.a.i sign = signList.o(i);
                if (state.length() > 0) {
                    state.append('\n');
                }
                state.append(getString("0".equals(sign.a("sign_type", "0"))
                        ? R.string.home_sign_in : R.string.home_sign_out)).append(' ')
                        .append(sign.t("sign_time"));
            }
        }
        signStateView.setText(state.length() > 0 ? state : getString(R.string.sign_state_none));
    }

    /**
     * 签到成功后带着签到记录回到首页
     */
    private void handleSign(ApiResponse response) {
        ResponseHeader header = response.header;
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        if ("200".equals(header.getCode())) {
            signButton.setEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putString("bk_sign_data", response.body.getData().toString());
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            dateView.postDelayed(new SignHomeJumpTask(this, bundle), 1000);
        }
    }
}
