/*
 * Gives a single 500 ms vibration using whichever vibrator API the running Android version offers.
 * The context passed in is used for every system service lookup and can be swapped with
 * setMycontexto.
 */
package com.example.modasaservicios.myclass;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

public class Vibrar {
    Context mycontexto;

    public Vibrar(Context mycontexto) {
        this.mycontexto = mycontexto;
    }

    public Context getMycontexto() {
        return mycontexto;
    }

    public void setMycontexto(Context mycontexto) {
        this.mycontexto = mycontexto;
    }

    public void vibracion(){
        // Any exception, such as a SecurityException when the vibrate permission is missing, is
        // only printed, so a failed vibration never reaches the caller.
        try {
            // API 31 and up reach the vibrator through VibratorManager, versions 26 to 30 use
            // Vibrator with a VibrationEffect, and older versions use the plain duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = (VibratorManager) getMycontexto().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                // A missing service or vibrator means no vibration and no error.
                if (vibratorManager == null) {
                    return;
                }

                Vibrator vibrator = vibratorManager.getDefaultVibrator();

                if (vibrator == null) {
                    return;
                }
 
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE);

                vibrator.vibrate(vibrationEffect);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Vibrator vibrator = (Vibrator) getMycontexto().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator == null) {
                    return;
                }

                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE);

                vibrator.vibrate(vibrationEffect);
            } else {
                Vibrator vibrator = (Vibrator) getMycontexto().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator == null) {
                    return;
                }

                vibrator.vibrate(500);
            }

        } catch (Exception e){e.printStackTrace();}
    }

}
