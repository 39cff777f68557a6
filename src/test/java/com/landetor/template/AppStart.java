/*
 * Runs the app once on a 360x640 dp xhdpi screen with Robolectric's native graphics, and reports
 * what it sees instead of asserting. start builds an AppRun and waits for Continue. It then calls
 * show, which prints visible text and list sizes through the recursive print and names any open
 * dialogs, and save, which draws the decor view into a PNG. The finally block stops the AppRun
 * whatever happens.
 */
package com.landetor.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (README "Start"): the stand-in content server on a free port, the
 * launcher activity through the manifest, the loader, a tap on Continue; then prints what the screen
 * shows, taps Explore, prints the categories and saves the screen as target/start-screen.png. Not part of the test run (its name ends in no Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun app = new AppRun();
        try {
            MainActivity activity = app.activity;
            View continueButton = activity.findViewById(R.id.loader_continue_btn);
            // Polls up to 200 times at 100 ms each, about 20 seconds of looper clock, for Continue
            // to become enabled.
            for (int i = 0; i < 200 && !continueButton.isEnabled(); i++)
                AppRun.run(100);
            // The outcome is only printed; Continue is clicked either way.
            System.out.println("loader: Continue " + (continueButton.isEnabled() ? "enabled" : "never enabled"));
            continueButton.performClick();
            AppRun.run(3000);
            show(activity, "the screen after Continue");
            activity.findViewById(R.id.footer_explore_btn).performClick();
            AppRun.run(1000);
            show(activity, "after a tap on Explore");
            save(activity.getWindow().getDecorView(), new File("target/start-screen.png"));
        } finally {
            // Runs even when a step throws, so the server is stopped and the shared database is
            // closed.
            app.stop();
        }
    }

    private static void show(MainActivity activity, String title) {
        System.out.println("--- " + title + " ---");
        print(activity.getWindow().getDecorView(), "");
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof DialogFragment)
                System.out.println("dialog open: " + fragment.getTag());
    }

    private static void print(View view, String indent) {
        // An invisible or zero-width view is skipped together with its whole subtree, so hidden or
        // never-laid-out parts print nothing.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        if (view instanceof RecyclerView)
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " rows:");
        // Only the children of a RecyclerView get two more spaces of indent; other groups pass the
        // same indent down.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
    }

    private static void save(View root, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size, at most 720x1280 pixels here, which is
        // 360x640 dp at twice density.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing, before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getPath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
