/*
 * Boots the application under Robolectric with native graphics, resolves the activity the manifest
 * declares for MAIN/LAUNCHER, and drives it through setup. After the main looper drains, it walks
 * the window's decor view to gather the text of every visible, non-empty TextView and prints them.
 * It then renders the window into an ARGB bitmap and saves it as a PNG. Finally it asserts that
 * each of five expected home-screen labels appears among the gathered texts.
 */
package com.sq.jz.sqtravel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The start: boots the application, launches the manifest's MAIN/LAUNCHER activity, prints the texts on
 * screen and saves the window as target/launch.png. README: mvn -B test -Dtest=LaunchTest
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void launcherShowsHomeTab() throws Exception {
        // Limiting the query to the app's own package keeps launcher activities of other installed
        // packages out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is used; if no launcher activity resolves, get(0) throws and the test
        // fails here.
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Draining the main looper runs work that setup posted, so layout and posted text updates
        // are in place before the tree is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen of " + activity.getClass().getName() + ": " + texts);
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        // List.contains compares whole strings, so each label must equal a complete TextView text,
        // not a substring of one.
        for (String expected : new String[]{"绍汽出行", "汽车票", "包车", "定制专线", "景区直通车"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
    }

    /**
     * Pre-order depth-first walk: an INVISIBLE or GONE view is skipped together with its whole
     * subtree, so labels on hidden pages never count.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
