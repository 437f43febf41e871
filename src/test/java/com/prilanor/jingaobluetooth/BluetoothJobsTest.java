/*
 * Drives the start page through search, connect, refusal, cancel and exit. The radio and the
 * RFCOMM socket are the Robolectric ones that AppTestBase sets up. Each test starts from the
 * launcher activity and checks the visible layout, the adapter's discovery state, toasts and the
 * next activity started.
 */
package com.prilanor.jingaobluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.mydevice.BTConnectedActivity;
import com.prilanor.jingaobluetooth.setting.CompanyUrlActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

public class BluetoothJobsTest extends AppTestBase {

    @Test
    public void searchListsEachAddressOnceAndBackStopsDiscovery() {
        BTDisconnectActivity activity = startApp();
        activity.findViewById(R.id.connect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discovery_layout).getVisibility());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // The same address is reported twice and a nameless device once, to check de-duplication
        // and the fallback name.
        findDevice(ADDRESS, MODULE_NAME);
        findDevice(ADDRESS, MODULE_NAME);
        findDevice("66:55:44:33:22:11", null);
        ListView list = (ListView) activity.findViewById(R.id.device_list);
        // The adapter holds two rows besides the devices, so 2 here means the duplicate added no
        // row. Row 1 is the module and row 2 the nameless device.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals(MODULE_NAME, text(list.getAdapter().getView(1, null, list), R.id.device_name));
        assertEquals(activity.getString(R.string.unknow_device), text(list.getAdapter().getView(2, null, list), R.id.device_name));

        // Back during discovery stops it and returns to the normal layout without finishing the
        // page.
        activity.onBackPressed();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.discovery_layout).getVisibility());
    }

    @Test
    public void tappingTheModuleConnectsAndOpensTheConnectedPage() throws IOException {
        final BTDisconnectActivity activity = searchAndTapModule();
        // The connection runs off the main thread, so the page first shows the connecting layout
        // with the tapped device's name.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_layout).getVisibility());
        assertEquals(MODULE_NAME, text(activity, R.id.device_name));

        // After a successful connect the page toasts, starts the connected page and finishes
        // itself; this waits for that last step.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return activity.isFinishing();
            }
        });
        assertEquals(activity.getString(R.string.connect_bt_success), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BTConnectedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedConnectionToastsAndReturnsToTheSearchPage() throws IOException {
        BTDisconnectActivity start = startApp();
        start.findViewById(R.id.connect).performClick();
        findDevice(ADDRESS, MODULE_NAME);
        // A closed socket refuses the connection.
        mModule.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        final BTDisconnectActivity activity = start;
        shadowOf((ListView) activity.findViewById(R.id.device_list)).performItemClick(1);

        // The refusal is reported asynchronously, so the test waits for the fail toast instead of
        // checking at once.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return activity.getString(R.string.connect_bt_fail).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After a refusal the page goes back to the device list and stays open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discovery_layout).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWhileConnectingDisconnectsAndReturnsToTheSearchPage() throws IOException {
        BTDisconnectActivity start = startApp();
        start.findViewById(R.id.connect).performClick();
        findDevice(ADDRESS, MODULE_NAME);
        // blockConnect holds the app's connect call, so the page is still connecting when back is
        // pressed.
        moduleSocket().blockConnect();
        shadowOf((ListView) start.findViewById(R.id.device_list)).performItemClick(1);
        assertEquals(View.VISIBLE, start.findViewById(R.id.connect_layout).getVisibility());

        // Back while connecting drops the attempt, shows the search page again and restarts
        // discovery.
        start.onBackPressed();
        assertEquals(View.VISIBLE, start.findViewById(R.id.discovery_layout).getVisibility());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Releases the blocked connect so its thread does not stay waiting after the test.
        mSocket.unblockConnect();
    }

    @Test
    public void twoBackPressesOnTheSignalPageClearStateAndClose() {
        BTDisconnectActivity activity = startApp();
        DeviceState state = DeviceState.getInstance();
        // A non-null status is set so that its clearing on exit can be seen.
        state.mSystemStatus = DeviceState.SYNING;

        // The first back only shows the exit hint.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second back finishes the page and clears the DeviceState fields.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(state.mSystemStatus);
    }

    @Test
    public void buyDeviceButtonOpensTheWebPage() {
        BTDisconnectActivity activity = startApp();
        // The option button opens the company web page activity.
        activity.findViewById(R.id.option).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyUrlActivity.class.getName(), next.getComponent().getClassName());
    }
}
