/*
 * Runs MainDrawerActivity as a manual preview rather than a check. It builds a launch intent from
 * system properties and lets the main looper work for a wall-clock period. It then prints the
 * visible texts and draws the window into a PNG file. The wait loop, the optional drawer opening
 * and the drawing run in that order, so the output shows the screen after loading.
 */
package com.norvetro.savefrom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start, not a test: launches MainDrawerActivity under Robolectric as the launcher does, or
 * with -Dstart.action=android.intent.action.SEND (or app.set.url) and -Dstart.text=<text or url>.
 * It waits -Dstart.wait seconds (2) for the screen to load, opens the drawer with
 * -Dstart.drawer=true, prints the toolbar title and the texts on screen, and writes
 * target/start.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Without properties this is a plain launcher start with empty text.
        String action = System.getProperty("start.action", Intent.ACTION_MAIN);
        String text = System.getProperty("start.text", "");
        Intent intent = new Intent(action).setClass(RuntimeEnvironment.getApplication(), MainDrawerActivity.class);
        if (Intent.ACTION_MAIN.equals(action)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (Intent.ACTION_SEND.equals(action)) {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        } else {
            // Any other action carries the text under both "url" and "key", so the text is there
            // under either name.
            intent.putExtra("url", text).putExtra("key", text);
        }
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, intent).setup().get();
        // start.wait is in seconds: the default 2 gives a 2000 ms period.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("start.wait", 2);
        while (System.currentTimeMillis() < end) {
            // Idling again and again with real sleeps also runs answers from background work that
            // are posted to the main looper during the wait; a single idle would run only what is
            // queued now.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The drawer opens without animation and the looper is then idled, so its layout is done
        // before printing.
        if (Boolean.getBoolean("start.drawer")) {
            ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
            shadowOf(getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        print(root);
        // The root is measured at the window's own size so the layout is valid for drawing;
        // Bitmap.createBitmap throws if that size is zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target folder.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: target/start.png");
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // getGlobalVisibleRect is false for text clipped out of sight, so only text on screen is
        // printed; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
