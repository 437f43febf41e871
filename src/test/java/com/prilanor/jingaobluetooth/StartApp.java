/*
 * Boots the app under Robolectric as a runnable preview and reports what its first screen shows.
 * start() fakes the telephony state, launches the manifest's launcher activity, injects a signal
 * reading and drains the main looper. It then hands the window's decor view both to printTexts and
 * to a bitmap draw. The SIM operator and network type are set before the activity is built. The
 * signal strength is set only after setup and is followed by idling the looper, so work queued in
 * response runs before any view is read.
 */
package com.prilanor.jingaobluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.FileOutputStream;

/**
 * The start, not a test (kept out of the default test run): Robolectric is the app's host here.
 * It plays a phone on SIM operator 46000 with LTE at -85 dBm, starts the manifest's launcher
 * activity through the real Application, runs the main looper, prints the texts on screen and
 * writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimOperator("46000");
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // If the package has no launcher activity, getLaunchIntentForPackage returns null and this
        // line throws NullPointerException. A launcher class that is not an Activity makes
        // asSubclass throw ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume until it is visible, so its
        // views exist before the signal reading arrives.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Only the LTE entry carries values; each other technology uses its default constructor.
        phone.setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(-55, -85, -10, 10, 0, 15, 0), new CellSignalStrengthNr()));
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + context.getClass().getSimpleName() + " / " + launcher.getSimpleName());
        printTexts(root);
        // createBitmap throws IllegalArgumentException for a zero width or height, so the decor
        // view must already have been laid out by the steps above.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts inside GONE or
        // INVISIBLE containers are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses match too, so button labels print; views with
        // empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in index order, so the lines print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
