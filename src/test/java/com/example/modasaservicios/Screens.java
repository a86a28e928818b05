package com.example.modasaservicios;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Steps the screen tests share: opening started screens, clicks, main-looper idling, signing. */
final class Screens {

    private Screens() {
    }

    /** Checks that the next screen the activity started is cls and opens it with the same intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Clicks the view and runs what the click posted to the main looper. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Runs the tasks due on the main looper. */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper (10 ms apart) until done holds or 10 s pass, idles once more, asserts done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A stroke on the signature pad, through the pad's own touch listener. */
    static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 60, 0));
    }

    /** Draws a stroke on the open FirmaActivity, taps save and confirms its dialog. */
    static void firmar(FirmaActivity firma) {
        draw(firma.findViewById(R.id.imgFirma));
        click(firma, R.id.btnGuardarFirma);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the button that opens FirmaActivity, then signs there as {@link #firmar(FirmaActivity)}. */
    static void firmar(Activity from, int button) {
        click(from, button);
        firmar(next(from, FirmaActivity.class));
    }
}
