/*
 * Turns a two-motor rumble request into a single vibration on an input device's vibrator. On API
 * 26 and up it uses an amplitude-based one-shot; on older versions it uses a repeating pulse
 * pattern. A zero strength cancels any running vibration, so callers stop rumble by sending zeros.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.InputDevice;

import com.zjrx.common.util.LogUtil;

public class VibrationHelper {
    public static void rumble(InputDevice inputDevice, short lowFreqMotor, short highFreqMotor) {
        // Only the input device's own vibrator below API 31 is driven here
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S || inputDevice == null) && inputDevice != null) {
            rumbleVibrator(inputDevice.getVibrator(), lowFreqMotor, highFreqMotor);
        }
    }

    @SuppressLint("MissingPermission")
    private static void rumbleVibrator(Vibrator vibrator, short lowFreqMotor, short highFreqMotor) {
        // Translate the effect to a 60 second vibration (cancelled once the strength drops to zero)
        short lowFreqMotorMSB = (short) ((lowFreqMotor >> 8) & 0xff);
        // Only the high byte of each 16-bit value is kept, giving 0 to 255; the mask also drops
        // the sign bits, e.g. 0x8000 becomes 128.
        short highFreqMotorMSB = (short) ((highFreqMotor >> 8) & 0xff);

        // The low motor weighs 0.80 and the high 0.33, capped at 255; e.g. 128 and 255 give 102.4
        // + 84.15, truncated to 186.
        int vibrationStrength = Math.min(0xFF, (int)(lowFreqMotorMSB * 0.80 + highFreqMotorMSB * 0.33));

        String tmp = "rumbleSingleVibrator lowFreqMotorMSB:" + lowFreqMotorMSB + " highFreqMotorMSB:" + highFreqMotorMSB;

        if (vibrationStrength == 0) {
            vibrator.cancel();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createOneShot accepts amplitudes from 1 to 255, which the zero check and the cap
            // keep this within.
            vibrator.vibrate(VibrationEffect.createOneShot(60000, vibrationStrength), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build());
            LogUtil.d(" vibrator.vibrate");
        } else {
            // Convert the strength into pulse and absence lengths for a 50Hz square wave
            long pulse = (long)(20 * (vibrationStrength / 255.0));
            long absence = 20 - pulse;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                vibrator.vibrate(new long[]{0, pulse, absence}, 0,
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_GAME)
                                .build());
            } else {
                vibrator.vibrate(new long[]{0, pulse, absence}, 0);
            }
        }
    }
}
