/*
 * Password recovery by mobile number and verification code. Both buttons first require the trimmed
 * username to pass ValidateUtils.isMobileNumber. Getting a code sends "app_user_getvalidcode" with
 * type "1", and resetting sends "app_user_findpwd" with the entered code. Replies are routed by
 * API name in onResponse. A "200" reply to the code request starts a 60-second countdown that
 * disables the code button, and onDestroy cancels any running countdown.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.ToastUtils;
import com.just.core.basic.util.ValidateUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_find_password)
public class FindPasswordActivity extends BaseActivity {

	@ViewInject(R.id.et_username)
	private EditText usernameInput;
	@ViewInject(R.id.et_vcode)
	private EditText vcodeInput;
	@ViewInject(R.id.btn_get_vcode)
	private Button getVCodeButton;
	/**
	 * It holds at most one live timer and is replaced on each successful code reply.
	 */
	private VCodeCountDownTimer countDown;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle(R.string.find_pass_title);
	}

	@Event(R.id.btn_get_vcode)
	private void onGetVCodeClick(View view) {
		String username = usernameInput.getText().toString().trim();
		// This is the same check as in onFindPasswordClick, so a code cannot be requested for a
		// number the reset would reject.
		if (TextUtils.isEmpty(username) || ValidateUtils.isMobileNumber(username) == false) {
			usernameInput.requestFocus();
			ToastUtils.show(getRootLayout(), getString(R.string.find_pass_mobile_h),
					Snackbar.LENGTH_SHORT);
			return;
		}

		ApiRequest apiRequest = new ApiRequest("app_user_getvalidcode",
				this);
		apiRequest.addParams("user_number", username, "type", "1");
		RequestManager.getInstance().execute(apiRequest);
	}

	@Event(R.id.btn_login)
	private void onFindPasswordClick(View view) {
		String username = usernameInput.getText().toString().trim();
		if (TextUtils.isEmpty(username) || ValidateUtils.isMobileNumber(username) == false) {
			usernameInput.requestFocus();
			ToastUtils.show(getRootLayout(), getString(R.string.find_pass_mobile_h),
					Snackbar.LENGTH_SHORT);
			return;
		}

		String vCode = vcodeInput.getText().toString().trim();
		if (TextUtils.isEmpty(vCode)) {
			vcodeInput.requestFocus();
			ToastUtils.show(getRootLayout(), getString(R.string.find_pass_vcode_h),
					Snackbar.LENGTH_SHORT);
			return;
		}

		ApiRequest apiRequest = new ApiRequest("app_user_findpwd", this);
		apiRequest.addParams("user_number", username, "validcode", vCode);
		RequestManager.getInstance().execute(apiRequest);
	}

	@Override
	public void onResponse(ApiRequest request, ApiResponse ajaxResponse) {
		final String action = ajaxResponse.header.getApi();
		// Replies for other API names are ignored.
		if ("app_user_getvalidcode".equals(action)) {
			handleVCodeResponse(ajaxResponse);
		} else if ("app_user_findpwd".equals(action)) {
			handleResetResponse(ajaxResponse);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops later ticks from touching the button after the activity is
		// destroyed.
		if (countDown != null)
			countDown.cancel();
	}

	private void handleResetResponse(ApiResponse response) {
		ToastUtils.show(getRootLayout(), response.header.getMessage(), Snackbar.LENGTH_SHORT);
	}

	private void handleVCodeResponse(ApiResponse response) {
		ResponseHeader header = response.header;
		ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
		if ("200".equals(header.getCode())) {
			// The old timer is cancelled first so that two timers never write to the same button.
			if (countDown != null) {
				countDown.cancel();
				countDown = null;
			}
			// This gives 60 seconds in total with a tick every 1000 ms.
			countDown = new VCodeCountDownTimer(60, 1000);
			countDown.start();
		}
	}

	private class VCodeCountDownTimer extends CountDownTimer {
		/**
		 * The constructor always overwrites this starting value.
		 */
		private int remainingSeconds = 60;

		public VCodeCountDownTimer(long totalSeconds, long millisInterval) {
			super(totalSeconds * 1000, millisInterval);
			// With totalSeconds 60, the first tick shows 59 and each later tick shows one less;
			// the label comes from this counter, not from millisUntilFinished.
			remainingSeconds = (int) totalSeconds - 1;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled on every tick, so it stays disabled for the whole countdown.
			getVCodeButton.setEnabled(false);
			String buttonText = String.format("%d秒后重发", remainingSeconds--);
			getVCodeButton.setText(buttonText);
		}

		@Override
		public void onFinish() {
			// When the countdown finishes, the button is enabled again and its original label is
			// restored.
			getVCodeButton.setEnabled(true);
			getVCodeButton.setText(R.string.find_pass_vcode);
		}
	}

}
