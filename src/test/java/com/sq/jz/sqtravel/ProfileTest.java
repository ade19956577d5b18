/*
 * Robolectric tests that drive a user's account screens from end to end. Each test builds
 * activities and taps views, found by their text or id, with helpers inherited from AppTest. It
 * then checks toasts, started intents, stored preferences and what the local backend holds.
 * Logged-in users come from AccountTest's newUser and loggedIn, numbered by a shared counter.
 * Camera, crop and download steps are played by writing bytes from the backend into the files
 * behind FileProvider addresses, so the provider's root cache is cleared before every test. Tests
 * that make a backend path fail mend it in a finally block.
 */
package com.sq.jz.sqtravel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.activity.userinfo.AboutUsActivity;
import com.sq.jz.sqtravel.activity.userinfo.HeadSetActivity;
import com.sq.jz.sqtravel.activity.userinfo.MyCommentActivity;
import com.sq.jz.sqtravel.activity.userinfo.MySetActivity;
import com.sq.jz.sqtravel.activity.userinfo.UserInfoActivity;
import com.sq.jz.sqtravel.service.DownloadManagerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.sq.jz.sqtravel.AccountTest.loggedIn;
import static com.sq.jz.sqtravel.AccountTest.newUser;
import static com.sq.jz.sqtravel.AccountTest.sp;
import static com.sq.jz.sqtravel.AccountTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, avatar, settings (about and update, cache), feedback, hotline and my comments. */
public class ProfileTest extends AppTest {
    /**
     * Counter handed to newUser. It is pre-incremented at each use, so the first account gets 1
     * and no two accounts made in one run share a value.
     */
    private static int seq;

    private static ActivityController<MainActivity> user() throws Exception {
        // Registers a fresh account with password pass01, logs it in on MainActivity and returns
        // that activity's controller.
        return loggedIn(newUser("1370000", ++seq, "pass01"), "pass01");
    }

    private static Callable<Boolean> shown(final ImageView view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the view holds any drawable; used with waitFor to poll until an avatar
                // has loaded.
                return view.getDrawable() != null;
            }
        };
    }

    private static byte[] read(InputStream in) throws Exception {
        try {
            // The \A delimiter makes the scanner return the whole stream as one token. ISO-8859-1
            // maps each byte to one char and back, so the bytes come out unchanged. An empty
            // stream makes next() throw NoSuchElementException.
            return new java.util.Scanner(in, "ISO-8859-1").useDelimiter("\\A").next().getBytes("ISO-8859-1");
        } finally {
            // Closes the stream even when reading fails, since callers open streams inline.
            in.close();
        }
    }

    /** FileProvider keeps the roots it first saw; each Robolectric test has its own folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, hence setAccessible first and a null instance for get.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The file behind an address of the app's FileProvider (its external_files root). */
    private static File file(Uri uri) {
        // Cuts the prefix by its length without checking it, so the address's path must start with
        // /external_files/. For example, /external_files/x.jpg resolves to x.jpg in the app's
        // external files folder.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), uri.getPath().substring("/external_files/".length()));
    }

    private static void write(Uri uri, byte[] bytes) throws Exception {
        // Replaces any earlier content of the file. The stream is closed before the activity is
        // told to read it.
        try (OutputStream out = new FileOutputStream(file(uri))) {
            out.write(bytes);
        }
    }

    @Test
    public void editProfile() throws Exception {
        // The phone is kept to check that the profile shows it and to log in again at the backend
        // later.
        String phone = newUser("1370000", ++seq, "pass01");
        ActivityController<MainActivity> main = loggedIn(phone, "pass01");
        main.get().findViewById(R.id.sdv_user_icn).performClick();
        UserInfoActivity info = next(main.get(), UserInfoActivity.class);
        text(info, "个人中心");
        text(info, phone);
        type(info, R.id.tv_users_names, "张三");
        // Three rejected ID numbers. The first is too short. The second has full length, but for
        // its first 17 digits the matching check character is X, not 1. The third has month 13 in
        // its birth-date digits.
        for (String bad : new String[]{"123", "110105194912310021", "110105194913310028"}) {
            type(info, R.id.tv_users_card, bad);
            click(info, "保存");
            waitForToast("身份证号有误");
        }
        // A blank name is tried while the ID field still holds a rejected number, and the name
        // toast is expected, so the name is checked first.
        type(info, R.id.tv_users_names, " ");
        click(info, "保存");
        waitForToast("姓名不能为空");
        type(info, R.id.tv_users_names, "张三");
        // Accepted: the date 1949-12-31 is valid and X is the matching check character.
        type(info, R.id.tv_users_card, "11010519491231002X");
        click(info, "保存");
        waitForToast("修改成功");
        // The new name is also written to shared preferences under userName.
        assertEquals("张三", sp("userName", ""));
        // Logging in again at the backend returns the stored user as JSON, which must now carry
        // both nickname and user_card.
        String saved = post("/clientlogin", "user.phone", phone, "user.password", "pass01");
        assertTrue(saved, saved.contains("\"nickname\":\"张三\"") && saved.contains("\"user_card\":\"11010519491231002X\""));
        click(info, "返回");
        assertTrue(info.isFinishing());
        // Brings MainActivity back to the front so its resume path reloads the profile and shows
        // the new name.
        main.pause().stop().restart().start().resume();
        text(main.get(), "张三");
    }

    @Test
    public void changeAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = user();
        main.get().findViewById(R.id.sdv_user_icn).performClick();
        // Built as a controller from MainActivity's started intent, so it can later be paused and
        // resumed to reload the avatar.
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        tap(info.get(), "头像");
        HeadSetActivity head = next(info.get(), HeadSetActivity.class);
        text(head, "头像设置");
        click(head, "相册");
        // The permissions the album button asked for are reused for the denial and then the grant.
        String[] asked = shadowOf(head).getLastRequestedPermission().requestedPermissions;
        head.onRequestPermissionsResult(HeadSetActivity.SELECT_IMAGE_FROM_ALBUM, asked, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("相机权限获取失败");
        // After the grant, the album button starts an ACTION_PICK for result instead of asking
        // again.
        shadowOf(app).grantPermissions(asked);
        click(head, "相册");
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // After a cancelled pick, the next started activity is again an ACTION_PICK; it is only
        // peeked, not taken.
        shadowOf(head).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_PICK, shadowOf(head).peekNextStartedActivity().getAction());

        click(head, "拍照");
        Intent camera = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo bytes come from the backend and are written to the camera intent's
        // EXTRA_OUTPUT file, as a camera app would do.
        byte[] photo = read(new URL("http://127.0.0.1:" + backend.port() + "/img/photo.png").openStream());
        write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
        // A successful photo leads to a crop request whose input is the same address the camera
        // wrote to.
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        byte[] cropped = read(new URL("http://127.0.0.1:" + backend.port() + "/img/cropped.png").openStream());
        // The cropped bytes go to the crop intent's own output address. On RESULT_OK the screen
        // uploads them, shows a toast and finishes.
        write((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), cropped);
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, null);
        waitForToast("修改成功");
        assertTrue(head.isFinishing());
        // userHead holds the avatar's URL. Its bytes must equal the cropped file, so the crop
        // output is what gets uploaded.
        String url = (String) sp("userHead", "");
        assertArrayEquals(cropped, read(new URL(url).openStream()));
        // Pausing and resuming makes the profile screen show the avatar; the test polls because
        // the image arrives later.
        info.pause().resume();
        waitFor(shown((ImageView) info.get().findViewById(R.id.sdv_user_avatar)));
        info.get().finish();
        // The profile is closed and main restarted so its header icon also shows the new avatar.
        main.pause().stop().restart().start().resume();
        waitFor(shown((ImageView) main.get().findViewById(R.id.sdv_user_icn)));
    }

    @Test
    public void aboutUsDownloadsUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = user();
        tap(main.get(), "设置");
        MySetActivity set = next(main.get(), MySetActivity.class);
        tap(set, "关于我们");
        AboutUsActivity about = next(set, AboutUsActivity.class);
        text(about, "关于我们");
        // The version 1.0 is shown at once; the update label appears only after the version check
        // answers with 1.1.
        text(about, "1.0");
        final TextView update = (TextView) about.findViewById(R.id.tv_version_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "立即更新(1.1)".contentEquals(update.getText());
            }
        });
        tap(about, "立即更新(1.1)");
        // The update dialog's title, notes and confirm button are searched for in its decor view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        text(dialog.getWindow().getDecorView(), "版本更新");
        text(dialog.getWindow().getDecorView(), "1.修复已知问题\n2.优化购票流程");
        text(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(about.findViewById(R.id.rl_app_up).isClickable());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadManagerService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services. The captured intent is used to create the
        // service and deliver one start command with flags 0 and start id 1.
        Robolectric.buildService(DownloadManagerService.class, service).create().startCommand(0, 1);
        // Polls until the service starts the installer activity.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        // The install intent views the downloaded file as an APK. Its address maps through file()
        // to the external files folder, and its bytes must match DOWN_APK_URL.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk = read(new URL(MainActivity.DOWN_APK_URL).openStream());
        assertArrayEquals(apk, read(new java.io.FileInputStream(file(install.getData()))));
    }

    @Test
    public void avatarPhotoSurvivesRecreation() throws Exception {
        // Granting CAMERA up front lets the photo button go straight to the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<HeadSetActivity> head = Robolectric.buildActivity(HeadSetActivity.class).setup();
        click(head.get(), "拍照");
        Intent camera = shadowOf(head.get()).getNextStartedActivityForResult().intent;
        // Recreating replaces the activity that chose the photo address. The result goes to the
        // new instance, whose crop request must still name the same address.
        head.recreate();
        shadowOf(head.get()).callOnActivityResult(HeadSetActivity.REQUEST_CODE_PHOTO, Activity.RESULT_OK, null);
        Intent crop = shadowOf(head.get()).getNextStartedActivityForResult().intent;
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void updateRowWaitsForTheVersionCheck() throws Exception {
        // With the version path failing and the flag true, the screen shows the server error
        // toast.
        backend.fail("/version", true);
        try {
            AboutUsActivity about = start(AboutUsActivity.class, new Intent());
            waitForToast("服务器异常!");
            // With no version answer, a tap on the update row opens no alert dialog.
            about.findViewById(R.id.rl_app_up).performClick();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Mended in finally so a failed assertion does not leave the path broken for later
            // tests.
            backend.mend("/version");
        }
    }

    @Test
    public void waitingDialogsCloseOnAnEmptyAnswer() throws Exception {
        // Both paths fail with the flag false. Each screen must show the busy-network toast and
        // close its waiting dialog.
        backend.fail("/userupdatainfo", false);
        backend.fail("/commentlist", false);
        try {
            UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("infoType", 1));
            type(info, R.id.tv_users_names, "张三");
            type(info, R.id.tv_users_card, "11010519491231002X");
            click(info, "保存");
            waitForToast("网络繁忙，请稍后重试！");
            // Idling runs any pending dismiss before the latest dialog is checked.
            ShadowLooper.idleMainLooper();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            start(MyCommentActivity.class, new Intent());
            // The comment list's toast is the second of this test, after the save toast.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            ShadowLooper.idleMainLooper();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            backend.mend("/userupdatainfo");
            backend.mend("/commentlist");
        }
    }

    @Test
    public void clearCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = user();
        tap(main.get(), "设置");
        MySetActivity set = next(main.get(), MySetActivity.class);
        // One file sits in a subfolder of the internal cache and one in the external cache, 3000
        // bytes each, so clearing must reach nested files in both folders.
        File[] files = {new File(app.getCacheDir(), "a/b.tmp"), new File(app.getExternalCacheDir(), "c.tmp")};
        for (File file : files) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[3000]);
            }
        }
        tap(set, "清除缓存");
        for (File file : files) {
            assertFalse(file.exists());
        }
        // After clearing, the size label reads 0.00B.
        text(set, "0.00B");
    }

    @Test
    public void feedbackAndHotline() throws Exception {
        // No login is needed: the service centre is opened on a plain MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "服务中心");
        text(main, "客服中心");
        click(main, "提交");
        waitForToast("请输入反馈内容");
        type(main, R.id.et_comment_body, "希望增加夜间班次");
        click(main, "提交");
        waitForToast("我们已收到您的意见");
        // A successful submit empties the feedback box.
        assertEquals("", ((TextView) main.findViewById(R.id.et_comment_body)).getText().toString());
        tap(main, "400-000-0000");
        // The hotline starts a dial intent, not a call, with the number as a tel: address.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void myComments() throws Exception {
        ActivityController<MainActivity> main = user();
        // The commented trip is created before the comments screen opens, so the first load
        // includes it.
        Map<String, Object> order = comment((String) sp("user_token", ""), "司机很准时");
        tap(main.get(), "我的评论");
        final MyCommentActivity comments = next(main.get(), MyCommentActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Idling inside the poll runs work posted to the main looper so rows get laid out;
                // the grade view exists only once a row is inflated.
                ShadowLooper.idleMainLooper();
                return comments.findViewById(R.id.tv_comment_grade) != null;
            }
        });
        // A row shows the grade text for level 5, the comment, the trip's deposit_out_trade_no and
        // both ends of the trip.
        for (String shown : Arrays.asList("好评", "司机很准时", (String) order.get("deposit_out_trade_no"), "火车站", "古镇景区")) {
            text(comments, shown);
        }
    }

    /** A chartered trip of this account, ended and commented with this text; the trip's order. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> comment(String token, String text) {
        // Books a chartered trip with order_type 3. Gson reads the reply into maps and lists with
        // numbers as Double, hence the Number casts below.
        Map<String, Object> order = new Gson().fromJson(post("/charteredorder", "token", token, "parentOrderTab.order_type", "3",
                "parentOrderTab.car_type_id", "1", "parentOrderTab.start_addr", "火车站", "parentOrderTab.end_addr", "古镇景区",
                "parentOrderTab.order_start_time", "2030-01-01 08:00"), Map.class);
        long id = ((Number) order.get("parent_order_id")).longValue();
        Object child = ((List<Map<String, Object>>) order.get("childrenOrders")).get(0).get("child_order_id");
        // Sets the parent order's status to 8 directly in the backend's state, before the comment
        // is committed.
        backend.state().setStatus(id, 8);
        // The comment names the parent order and its first child order, with level 5.
        post("/commitcomment", "token", token, "commentTab.parent_order_id", String.valueOf(id),
                "commentTab.child_order_id", String.valueOf(((Number) child).longValue()), "commentTab.comment_level", "5",
                "commentTab.comment_content", text);
        return order;
    }

    /** Scrolls the list to its end and drags it up past the pull distance, as a finger would. */
    private static void pullUp(PullToRefreshListView pull) {
        // Scrolls to the last row first so the upward drag pulls from the end of the list.
        scrollToEnd(pull.getRefreshableView());
        drag(pull, -200);
    }

    @Test
    public void commentsPullUpLoadsAPageThatFailedBefore() throws Exception {
        user();
        String token = (String) sp("user_token", "");
        // Eleven comments are created at the backend before the screen opens.
        for (int i = 1; i <= 11; i++) {
            comment(token, "评论" + i);
        }
        MyCommentActivity comments = start(MyCommentActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) comments.findViewById(R.id.prlv_my_comment);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getCount() == 11);
        // With the flag true, the first pull-up fails with the server error toast.
        backend.fail("/commentlist", true);
        try {
            pullUp(pull);
            waitForToast("服务器异常!");
        } finally {
            backend.mend("/commentlist");
        }
        // After mending, a second pull-up must fetch that page again, raising the count from 11 to
        // 12.
        pullUp(pull);
        waitFor(() -> list.getCount() == 12);
    }
}
