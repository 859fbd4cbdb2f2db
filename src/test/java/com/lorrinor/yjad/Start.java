/*
 * Points the yjad.baseUrl property at a stub server, then launches the app in Robolectric's native
 * graphics mode, following each activity's started intent until one starts nothing. The decor view
 * of that last activity is walked for visible texts, sized to 1080 by 1920, drawn into a bitmap
 * and written as PNG, and then the server is stopped.
 */
package com.lorrinor.yjad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the stub backend on loopback, points the app at it, starts the app as Android
 * does (the manifest's application, then the launcher activity and whatever it opens), prints the texts
 * of the screen that shows and saves it as target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // Set before any activity is built, so anything the app reads during setup already sees
        // the stub address.
        System.setProperty("yjad.baseUrl", "http://127.0.0.1:" + server.port());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lorrinor.yjad", MainActivity.class.getName());
        Activity activity = null;
        // Ends on the first activity that starts no other, because getNextStartedActivity then
        // returns null; that activity is the screen inspected below.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs work posted during setup, so an activity started from a posted callback is
            // recorded before the check.
            ShadowLooper.idleMainLooper();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // No real window sizes the decor view, so it is measured and laid out at a fixed 1080 by
        // 1920 to fill a bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
        server.stop();
    }

    /**
     * Goes depth-first in child order. A view that is not VISIBLE skips its whole subtree, and a
     * TextView with empty text prints its hint in brackets, or nothing if it has no hint.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
