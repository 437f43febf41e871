/*
 * Checks the signal panel on the start page against the phone's cell state, which is set through
 * the Robolectric telephony shadow. onPhone sets the SIM operator and network type before the page
 * starts, and signal() pushes a SignalStrength whose LTE part carries the test value. The helpers
 * then compare the four digit images, the five rank icons and the two coloured texts.
 */
package com.prilanor.jingaobluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

public class SignalPageTest extends AppTestBase {

    /**
     * The operator and network type are set before startApp, so they are in place when the page is
     * created.
     */
    private BTDisconnectActivity onPhone(String operator, int networkType) {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimOperator(operator);
        phone.setNetworkType(networkType);
        return startApp();
    }

    private void signal(int dbm) {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        // Only the LTE part is filled, with the test value as its second argument; the other
        // technologies are given default objects.
        phone.setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(-60, dbm, -10, 10, 0, 15, 0), new CellSignalStrengthNr()));
        // Runs the main looper so the page handles the new strength before the assertions.
        idle();
    }

    private static int image(BTDisconnectActivity activity, int id) {
        ImageView view = (ImageView) activity.findViewById(id);
        // A hidden image counts as View.GONE, so an expected list can mark a hidden slot with
        // View.GONE.
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : View.GONE;
    }

    private static void assertImages(BTDisconnectActivity activity, int... ids) {
        // The order is sign, hundreds, tens and units, then rank icons 1 to 5; expected ids must
        // follow the same order.
        int[] views = {R.id.dbm_value_fu, R.id.dbm_value_bai, R.id.dbm_value_shi, R.id.dbm_value_ge,
                R.id.radiation_rank_icon1, R.id.radiation_rank_icon2, R.id.radiation_rank_icon3,
                R.id.radiation_rank_icon4, R.id.radiation_rank_icon5};
        for (int i = 0; i < views.length; i++) {
            assertEquals("image " + i, ids[i], image(activity, views[i]));
        }
    }

    private static void assertTexts(BTDisconnectActivity activity, int quality, int health, String color) {
        TextView qualityText = (TextView) activity.findViewById(R.id.signl_quality_text);
        TextView healthText = (TextView) activity.findViewById(R.id.radiation_text);
        assertEquals(activity.getString(quality), qualityText.getText().toString());
        assertEquals(activity.getString(health), healthText.getText().toString());
        assertEquals(Color.parseColor(color), qualityText.getCurrentTextColor());
        assertEquals(Color.parseColor(color), healthText.getCurrentTextColor());
    }

    @Test
    public void lteSignalShowsDbmDigitsRankAndTexts() {
        BTDisconnectActivity activity = onPhone("46002", TelephonyManager.NETWORK_TYPE_LTE);

        // -100 has three digits, so every digit slot is used, and it falls in the orange, normal
        // band with two deep icons.
        signal(-100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_sub_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_lte).getVisibility());
        assertImages(activity, R.drawable.orange_number_negative, R.drawable.orange_number_1,
                R.drawable.orange_number_0, R.drawable.orange_number_0,
                R.drawable.radiation_rank_orange_deep, R.drawable.radiation_rank_orange_deep,
                R.drawable.radiation_rank_orange_shallow, R.drawable.radiation_rank_orange_shallow,
                R.drawable.radiation_rank_orange_shallow);
        assertTexts(activity, R.string.radiation_rank_normal, R.string.radiation_rank_normal, "#fe884f");

        // -85 has only two digits, so 8 and 5 fill the hundreds and tens slots and the units slot
        // is hidden. It falls in the green band.
        signal(-85);
        assertImages(activity, R.drawable.orange_number_negative, R.drawable.orange_number_8,
                R.drawable.orange_number_5, View.GONE,
                R.drawable.radiation_rank_green_deep, R.drawable.radiation_rank_green_deep,
                R.drawable.radiation_rank_green_shallow, R.drawable.radiation_rank_green_shallow,
                R.drawable.radiation_rank_green_shallow);
        assertTexts(activity, R.string.radiation_rank_better, R.string.radiation_rank_smaller, "#71ff23");
    }

    @Test
    public void otherOperatorOrNetworkShowsNoLte() {
        // Each case differs from the passing one in one respect: first the operator, then the
        // network type.
        assertNoLte(onPhone("46001", TelephonyManager.NETWORK_TYPE_LTE));
        assertNoLte(onPhone("46000", TelephonyManager.NETWORK_TYPE_UMTS));
    }

    private void assertNoLte(BTDisconnectActivity activity) {
        // Even with a signal pushed, the page shows the no-LTE view instead of the readings.
        signal(-90);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_lte).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.normal_sub_layout).getVisibility());
    }
}
