/*
 * Checks that launching goes through the real Application and lands on the signal page in its
 * first state: startApp() returns the started BTDisconnectActivity and the assertions read its
 * views.
 */
package com.prilanor.jingaobluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.prilanor.jingaobluetooth.util.AppContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStartsThroughTheApplicationOnTheSignalPage() {
        BTDisconnectActivity activity = startApp();

        assertTrue(RuntimeEnvironment.getApplication() instanceof BTApplication);
        // AppContext must hand out the very Application instance Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getAppContext());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());
        // On this page the option button is visible and labelled buy_device while back stays
        // hidden.
        Button option = (Button) activity.findViewById(R.id.option);
        assertEquals(View.VISIBLE, option.getVisibility());
        assertEquals(activity.getString(R.string.buy_device), option.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.discovery_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.connect_layout).getVisibility());
    }
}
