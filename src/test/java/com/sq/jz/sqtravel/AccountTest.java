/*
 * Drives the account screens through Robolectric against AppTest's in-process backend as a user
 * would: it types into fields, taps texts, then spins the main looper while waiting for toasts or
 * for screens to finish or start. Accounts are created directly on the backend with newUser.
 * Outcomes are checked both in the SPUtils preferences the app writes and by logging in on the
 * backend with logsIn. Each test takes a fresh phone number from seq, so its accounts don't
 * collide with those of earlier tests.
 */
package com.sq.jz.sqtravel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.activity.userinfo.ModifyPasswordActivity;
import com.sq.jz.sqtravel.activity.userinfo.MyCommentActivity;
import com.sq.jz.sqtravel.activity.userinfo.MySetActivity;
import com.sq.jz.sqtravel.activity.userinfo.RegistActivity;
import com.sq.jz.sqtravel.activity.userinfo.RegisterKeyActivity;
import com.sq.jz.sqtravel.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: log in, register, reset and change the password, log out, an expired login. */
public class AccountTest extends AppTest {
    /**
     * Shared by all tests in the class and bumped once per test that needs a phone, so numbers
     * stay distinct while one static backend serves them all.
     */
    private static int seq;


    /** An account made on the backend as the register screen would; its phone. */
    static String newUser(String prefix, int n, String password) throws Exception {
        // The prefix plus four zero-padded digits: prefix 1380000 with n 7 gives the eleven-digit
        // 13800000007.
        String phone = prefix + String.format("%04d", n);
        register(phone, password);
        return phone;
    }

    /** Taps the text as a finger would: the nearest clickable view holding it gets the click. */
    static void tap(Activity activity, String label) {
        View view = text(activity, label);
        // Climbs from the label to its nearest clickable ancestor, so a label inside a clickable
        // row clicks the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs whatever the click posted to the main looper before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    static Object sp(String key, Object def) {
        return SPUtils.get(RuntimeEnvironment.getApplication(), key, def);
    }

    static boolean logsIn(String phone, String password) throws Exception {
        // Logs in directly on the backend, without the app, and counts a reply containing
        // "code":"1" as success.
        return post("/clientlogin", "user.phone", phone, "user.password", password).contains("\"code\":\"1\"");
    }

    /** The launcher, on its Mine tab; with no login this opens the login screen. */
    static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), "我的");
        return main;
    }

    /** Types and taps 登录 on the login screen. */
    static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.ed_user_phone, phone);
        type(login, R.id.ed_user_key, password);
        click(login, "登录");
    }

    /** From the launcher's Mine tab through the login screen; the launcher back on the Mine tab. */
    static ActivityController<MainActivity> loggedIn(String phone, String password) throws Exception {
        ActivityController<MainActivity> main = mineTab();
        final LoginActivity login = next(main.get(), LoginActivity.class);
        logIn(login, phone, password);
        waitFor(finished(login));
        // After the login screen has finished, the launcher goes through stop and restart so its
        // resume callbacks run again, as when the user comes back to it.
        main.pause().stop().restart().start().resume();
        return main;
    }

    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static Callable<Boolean> started(final Activity from) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks without consuming the intent, so next can still take it afterwards.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }

    @Test
    public void logInFromMineTab() throws Exception {
        String phone = newUser("1380000", ++seq, "pass01");
        ActivityController<MainActivity> main = mineTab();
        LoginActivity login = next(main.get(), LoginActivity.class);
        text(login, "账户登录");
        logIn(login, phone, "pass01");
        waitFor(finished(login));
        // A successful login leaves the phone, a positive user id, a non-empty token and a true
        // login flag in preferences.
        assertEquals(phone, sp("userPhone", ""));
        assertTrue((Long) sp("userId", 0L) > 0);
        assertFalse(((String) sp("user_token", "")).isEmpty());
        assertEquals(true, sp("login_status", false));
    }

    @Test
    public void loginRefusesBadPhoneAndPassword() throws Exception {
        String phone = newUser("1380000", ++seq, "pass01");
        LoginActivity login = next(mineTab().get(), LoginActivity.class);
        // A three-digit number and the eleven-digit 12345678901 are both expected to be refused
        // with the same toast.
        logIn(login, "123", "pass01");
        waitForToast("手机号有误请核对");
        logIn(login, "12345678901", "pass01");
        waitForToast("手机号有误请核对");
        logIn(login, phone, "");
        waitForToast("手机号和密码不能为空");
        logIn(login, phone, "wrong1");
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals(false, sp("login_status", false));
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        // Prefix 1380001 differs from newUser's, so this phone has no account yet.
        String phone = "1380001" + String.format("%04d", ++seq);
        LoginActivity login = next(mineTab().get(), LoginActivity.class);
        click(login, "注册");
        final RegistActivity regist = next(login, RegistActivity.class);
        text(regist, "注册");
        // A code request made before any phone is typed must be refused.
        click(regist, "验证码");
        waitForToast("手机号有误请核对");
        type(regist, R.id.ed_register_phone, phone);
        click(regist, "验证码");
        waitForToast("验证码已发送");
        assertTrue(backend.lastCaptcha(phone).matches("\\d{6}"));
        type(regist, R.id.ed_register_passwords, "pass01");
        regist.findViewById(R.id.but_commit_register).performClick();
        // A commit without the SMS code is refused with 输入有误，请重试.
        waitForToast("输入有误，请重试");
        type(regist, R.id.ed_register_key, backend.lastCaptcha(phone));
        regist.findViewById(R.id.but_commit_register).performClick();
        // A good registration starts the launcher, finishes the register screen and stores the
        // phone, and afterwards the backend accepts the new password.
        waitFor(started(regist));
        next(regist, MainActivity.class);
        assertTrue(regist.isFinishing());
        assertEquals(phone, sp("userPhone", ""));
        assertTrue(logsIn(phone, "pass01"));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        final String phone = newUser("1380000", ++seq, "old001");
        LoginActivity login = next(mineTab().get(), LoginActivity.class);
        click(login, "忘记密码");
        final RegistActivity regist = next(login, RegistActivity.class);
        // 忘记密码 opens the same RegistActivity, here titled 找回密码.
        text(regist, "找回密码");
        type(regist, R.id.ed_register_phone, phone);
        click(regist, "验证码");
        waitForToast("验证码已发送");
        final TextView captcha = (TextView) regist.findViewById(R.id.tv_forget_captcha);
        // Waits for the countdown label ending in s后重试 before typing the code.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return captcha.getText().toString().endsWith("s后重试");
            }
        });
        type(regist, R.id.ed_forget_key, backend.lastCaptcha(phone));
        type(regist, R.id.ed_register_passwords, "new001");
        click(regist, "重置密码");
        // The reset opens the login screen and finishes the reset screen. There the old password
        // is refused and the new one logs in.
        waitFor(started(regist));
        LoginActivity again = next(regist, LoginActivity.class);
        assertTrue(regist.isFinishing());
        logIn(again, phone, "old001");
        waitForToast("手机号或密码错误");
        logIn(again, phone, "new001");
        waitFor(finished(again));
    }

    @Test
    public void logOutAndBackIn() throws Exception {
        String phone = newUser("1380000", ++seq, "pass01");
        ActivityController<MainActivity> main = loggedIn(phone, "pass01");
        // Logging out opens the login screen and clears the token and login flag, while the
        // launcher stays open.
        tap(main.get(), "退出登录");
        LoginActivity login = next(main.get(), LoginActivity.class);
        assertEquals(false, sp("login_status", false));
        assertEquals("", sp("user_token", ""));
        assertFalse(main.get().isFinishing());
        logIn(login, phone, "pass01");
        waitFor(finished(login));
        assertEquals(true, sp("login_status", false));
    }

    @Test
    public void captchaTappedAgainRestartsOneCountdown() throws Exception {
        RegistActivity regist = start(RegistActivity.class, new android.content.Intent().putExtra("state", 2));
        type(regist, R.id.ed_register_phone, "1380002" + String.format("%04d", ++seq));
        final TextView captcha = (TextView) regist.findViewById(R.id.tv_captcha);
        captcha.performClick();
        waitFor(() -> captcha.getText().toString().endsWith("s后重试"));
        Thread.sleep(1500);
        // A second tap comes about 1.5 s into the countdown; the wait below expects two toasts in
        // all, one per tap.
        captcha.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        long end = System.nanoTime() + 3000000000L;
        // Keeps the main looper running for about three seconds so the countdown ticks are
        // delivered. Comparing the nanoTime difference with 0 stays correct even across overflow.
        while (System.nanoTime() - end < 0) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        String left = captcha.getText().toString();
        // About three seconds after the second tap, the label must still show at least 56 seconds
        // left; the assertion message is the label text.
        assertTrue(left, Integer.parseInt(left.replace("s后重试", "")) >= 56);
    }

    @Test
    public void changePassword() throws Exception {
        String phone = newUser("1380000", ++seq, "old001");
        ActivityController<MainActivity> main = loggedIn(phone, "old001");
        tap(main.get(), "设置");
        MySetActivity set = next(main.get(), MySetActivity.class);
        tap(set, "修改密码");
        ModifyPasswordActivity modify = next(set, ModifyPasswordActivity.class);
        type(modify, R.id.ed_old_password, "old001");
        type(modify, R.id.ed_new_password, "new001");
        // The confirmation new002 differs from new001, so saving must be refused.
        type(modify, R.id.ed_two_password, "new002");
        click(modify, "保存");
        waitForToast("两次输入的密码不一致");
        // A wrong old password with a matching confirmation. ed_new_password still holds new001
        // from before.
        type(modify, R.id.ed_old_password, "bad001");
        type(modify, R.id.ed_two_password, "new001");
        click(modify, "保存");
        waitForToast("原密码错误");
        // Only the old password is retyped, since both new fields already hold new001.
        type(modify, R.id.ed_old_password, "old001");
        click(modify, "保存");
        // A successful change opens the login screen and finishes the change screen. The backend
        // then accepts only the new password.
        waitFor(started(modify));
        LoginActivity again = next(modify, LoginActivity.class);
        assertTrue(modify.isFinishing());
        assertFalse(again.isFinishing());
        assertTrue(logsIn(phone, "new001"));
        assertFalse(logsIn(phone, "old001"));
    }

    @Test
    public void expiredLoginOpensLoginScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes a login flag and the token "expired" directly, as if an earlier login had left
        // them behind.
        SPUtils.put(app, "user_token", "expired");
        SPUtils.put(app, "login_status", true);
        ActivityController<MainActivity> main = mineTab();
        tap(main.get(), "我的评论");
        MyCommentActivity comments = next(main.get(), MyCommentActivity.class);
        // Opening 我的评论 with that token must show the expired-login toast, reset the login flag and
        // open the login screen from the comments screen.
        waitForToast("登录已失效或者已过期,请重新登录!");
        assertEquals(false, sp("login_status", false));
        next(comments, LoginActivity.class);
    }

    @Test
    public void registerKeyScreenTitles() {
        // Key 1 titles the screen 设置密码, while key 2 titles it 重置密码 and shows a 确定 button.
        RegisterKeyActivity set = start(RegisterKeyActivity.class, new android.content.Intent().putExtra("key", 1));
        text(set, "设置密码");
        RegisterKeyActivity reset = start(RegisterKeyActivity.class, new android.content.Intent().putExtra("key", 2));
        text(reset, "重置密码");
        text(reset, "确定");
        click(reset, "返回");
        // 返回 only finishes the screen. getNextStartedActivity returning null shows that nothing
        // was started.
        assertTrue(reset.isFinishing());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
