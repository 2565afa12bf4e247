/*
 * Boots the app the way a device launcher would, then records what its first screen shows once
 * network replies have had time to arrive. The order of setup matters: the server and the internet
 * capability come first, then the launch intent is resolved from the package manager and optional
 * extras are copied onto it from system properties, and only then is the activity driven to
 * visible. One depth-first walk prints the on-screen text while the decor view is drawn into a
 * bitmap. Every dialog still showing is printed and painted centred on top, and the bitmap is then
 * saved as a PNG.
 */
package com.calnotro.twincitynissan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (see README): the web-service stand-in runs, the host's network is online, Robolectric creates
 * the Application and the launcher activity from the manifest with the launcher intent (plus the extras of a
 * notification tap given as -Dtype, -Did, -DAlertID, -Ddb), then the texts on screen, the open dialogs' too, are
 * printed and target/screen.png is written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestApp.server();
        TestApp.online();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Each pair is a system property name followed by an extra key, so -DAlertID=7 becomes the
        // extra service_remainder_alertId with the value "7"; an unset property adds nothing.
        for (String[] extra : new String[][]{{"type", "type"}, {"id", "id"}, {"AlertID", "service_remainder_alertId"}, {"db", "db"}}) {
            if (System.getProperty(extra[0]) != null) {
                intent.putExtra(extra[1], System.getProperty(extra[0]));
            }
        }
        // The activity class comes from the resolved launch component; visible() attaches the
        // window, so the decor view is measured and has a size to draw.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        // Three seconds of main-looper turns let replies to the startup requests be delivered
        // before anything is read.
        TestApp.settle(3000);
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Dismissed dialogs are skipped by the isShowing check. The translate centres each dialog:
        // a root 720 px wide and a dialog 600 px wide give a 60 px offset, and save/restore resets
        // the canvas for the next dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                System.out.println("[dialog]");
                print(view);
                canvas.save();
                canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    /**
     * Visibility is checked on each view, so a hidden parent hides its whole subtree; buttons and
     * edit fields print too, because they are TextView subclasses.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
