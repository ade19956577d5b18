package com.sq.jz.sqtravel;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend replacement runs in-process on a loopback port and the app's
 * server setting points at it before any app class reads it. Helpers drive screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final Backend backend;

    static {
        try {
            backend = Backend.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("sqtravel.server", "http://127.0.0.1:" + backend.port());
    }

    /** The backend's answer to this form, posted as the app posts it. */
    protected static String post(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes("UTF-8"));
            try (InputStream in = c.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account, registered with the code the SMS gateway would send; the backend's answer. */
    protected static String register(String phone, String password) {
        post("/getregistcode", "captcha.phone", phone, "captcha.captcha_type", "1");
        return post("/register", "user.phone", phone, "user.password", password, "user.captcha", backend.lastCaptcha(phone));
    }

    /** Runs the main looper until the condition holds, while HTTP answers arrive on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10000000000L;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() - end > 0) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return start(expected, intent);
    }

    /** The visible view showing exactly this text. */
    protected static TextView text(View root, String text) {
        TextView found = find(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    protected static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The intent as the started screen gets it: its extras copied through a Parcel, as Android does. */
    protected static Intent parcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    protected static void click(Activity activity, String text) {
        text(activity, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Scrolls the list to its end as a finger would, row views leaving and coming back recycled. */
    protected static void scrollToEnd(ListView list) {
        while (list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A vertical drag over the view: down, move by dy pixels (negative: upwards), up. */
    protected static void drag(View view, int dy) {
        long now = SystemClock.uptimeMillis();
        int y = dy < 0 ? 10 - dy : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }
}
