package com.example.modasaservicios;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does: the launcher activity of the manifest, under Robolectric, with
 * the server address the Settings screen would store (system property "server", default
 * http://127.0.0.1:8080), and prints what the screen shows once the users sync has answered.
 * Not a test (no "Test" in the name): run it with -Dtest=StartMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainActivity {

    @Test
    public void start() throws InterruptedException {
        Context ctx = ApplicationProvider.getApplicationContext();
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("server_address", System.getProperty("server", "http://127.0.0.1:8080")).commit();
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        ActivityScenario<Activity> scenario = ActivityScenario.launch(launcher);
        // The users sync answers with a toast, or a dialog when the server cannot be reached.
        for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null && ShadowDialog.getShownDialogs().size() < 2; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        scenario.onActivity(activity -> {
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
        });
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) System.out.println(view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
