/*
 * Drives the account screens under Robolectric: registration with its input checks, password
 * recovery by SMS code with the resend countdown, and a password change that returns to login.
 * Each test types into fields, clicks, checks the message shown, and proves the outcome by logging
 * in again through AppTestBase.login.
 */
package com.just.epractice;

import android.content.Intent;
import android.widget.Button;

import com.just.epractice.act.FindPasswordActivity;
import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.LoginActivity;
import com.just.epractice.act.RegActivity;
import com.just.epractice.act.UpdatePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.just.epractice.Messages.advance;
import static com.just.epractice.Messages.assertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 7, jobs 3-5: register, find the password by SMS code, change the password. */
public class AccountTest extends AppTestBase {

    @Test
    public void registerThenLogInWithTheNewAccount() {
        RegActivity reg = launch(RegActivity.class, null);
        type(reg, R.id.et_account, "student9");
        type(reg, R.id.et_password, "abc123");
        // The checks are tripped one at a time: first a mismatched confirmation, then a too-short
        // mobile number, and only then does valid input succeed.
        type(reg, R.id.et_confirm_password, "abc124");
        type(reg, R.id.et_name, "王五");
        type(reg, R.id.et_mobile, "1390000");
        click(reg, R.id.btn_reg);
        assertMessage(reg, "两次输入的密码不一致");
        type(reg, R.id.et_confirm_password, "abc123");
        click(reg, R.id.btn_reg);
        assertMessage(reg, "请输入正确的手机号码");
        type(reg, R.id.et_mobile, "13900000009");
        click(reg, R.id.btn_reg);
        assertMessage(reg, "注册成功");
        // Moves the clock 1.5 s so that the screen's delayed close runs.
        advance(1500);
        assertTrue(reg.isFinishing());
        assertStarted(HomeActivity.class, login("student9", "abc123"));
    }

    @Test
    public void findPasswordBySmsCode() {
        FindPasswordActivity find = launch(FindPasswordActivity.class, null);
        type(find, R.id.et_username, "1380000000");
        click(find, R.id.btn_get_vcode);
        assertMessage(find, "请输入正确的手机号码");
        // A rejected number must not reach the server, so no code is stored for it.
        assertNull(server.getValidCode("1380000000"));

        type(find, R.id.et_username, "13800000002");
        click(find, R.id.btn_get_vcode);
        assertMessage(find, "验证码已发送");
        Button button = find.findViewById(R.id.btn_get_vcode);
        assertFalse(button.isEnabled());
        // Right after the click the countdown label is in the fifties, as the pattern 5\d
        // requires.
        assertTrue(button.getText().toString().matches("5\\d秒后重发"));
        // Advancing the full 60 s re-enables the button and restores its label.
        advance(60000);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());

        type(find, R.id.et_vcode, server.getValidCode("13800000002"));
        click(find, R.id.btn_login);
        assertMessage(find, "新密码已通过短信发送，请查收");
        // Strips every non-digit from the SMS, which leaves the new password.
        String password = server.getSms("13800000002").replaceAll("[^0-9]", "");
        // The server maps this number to teacher1, so a login as teacher1 with the new password
        // proves the reset.
        assertStarted(HomeActivity.class, login("teacher1", password));
    }

    @Test
    public void changePasswordReturnsToLoginWithOtherScreensClosed() {
        // the home screen lies below (created only: its pull-to-refresh scrolls by posts that need a moving clock)
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, login("student2", "123456")).create().get();
        UpdatePasswordActivity update = launch(UpdatePasswordActivity.class, null);
        type(update, R.id.et_original_password, "123456");
        type(update, R.id.et_new_password, "654321");
        type(update, R.id.et_confirm_password, "654320");
        click(update, R.id.btn_update);
        assertMessage(update, "两次输入的新密码不一致");
        type(update, R.id.et_confirm_password, "654321");
        click(update, R.id.btn_update);
        assertMessage(update, "密码修改成功，请重新登录");
        advance(1500);
        Intent login = waitForStart(LoginActivity.class);
        // The login intent must carry CLEAR_TOP, the flag that closes the screens above login.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(update.isFinishing());
        assertTrue(home.isFinishing());
        // Logging in with the new password reaches home, which shows the change was stored.
        assertStarted(HomeActivity.class, login("student2", "654321"));
    }
}
