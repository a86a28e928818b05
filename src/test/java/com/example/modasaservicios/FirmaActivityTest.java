/*
 * Drives the signature pad screen under Robolectric. FirmaActivity is opened with the file name to
 * write in the GET_FIRMA extra, a stroke is drawn on its DrawingView with Screens.draw, and then
 * the save or cancel button is pressed. Saving is checked against the file FirmaStorage resolves
 * for that name, whose first bytes must be a PNG signature. Cancel is checked by whether a
 * question dialog appears or the activity finishes.
 */
package com.example.modasaservicios;

import static com.example.modasaservicios.Screens.draw;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.example.modasaservicios.FirmaDig.DrawingView;
import com.example.modasaservicios.myclass.FirmaStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class FirmaActivityTest {

    /**
     * Builds and runs the activity to the resumed state with the given file name as its extra.
     */
    private FirmaActivity open(String firma) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FirmaActivity.class)
                .putExtra("GET_FIRMA", firma);
        return Robolectric.buildActivity(FirmaActivity.class, intent).setup().get();
    }

    @Test
    public void drawnSignatureIsSavedAsPngWhereFirmaStorageSays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The technician file name comes from FirmaStorage, so the test and the activity agree on
        // where the file goes.
        String name = FirmaStorage.buildTecnicoFileName("12");
        FirmaActivity activity = open(name);
        DrawingView pad = activity.findViewById(R.id.imgFirma);
        draw(pad);
        // dibujado turns true once something is drawn; the save later resets it.
        assertTrue(pad.dibujado);

        // Save asks for confirmation. Its positive button confirms, and idling the main looper
        // runs the work the confirmation posted before the file is read.
        activity.findViewById(R.id.btnGuardarFirma).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File file = FirmaStorage.getSignatureFile(activity, name);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertTrue(in.read(head) == 4);
        }
        // 0x89 followed by P, N, G opens the PNG file signature, so the pad was written as a PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertFalse(pad.dibujado);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAsksFirstOnlyWhileTheErasablePadHoldsADrawing() {
        // With a drawing on the pad, the first cancel shows a dialog and leaves the activity open.
        // After the eraser button clears the pad, cancel finishes at once.
        FirmaActivity activity = open("firmacliente3.png");
        DrawingView pad = activity.findViewById(R.id.imgFirma);
        draw(pad);

        activity.findViewById(R.id.btnCancelar).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.btnBorrador).performClick();
        assertFalse(pad.dibujado);
        activity.findViewById(R.id.btnCancelar).performClick();
        assertTrue(activity.isFinishing());
    }
}
