/*
 * Checks the connected page reached through a full connect from the start page. It covers tab
 * switching with fragment reuse and icons, restoring the tabs after a recreate, the three-second
 * status poll, parsing status frames into DeviceState and the My device views, and the values the
 * two pop-ups show. status() builds the replies, and moduleSays feeds them through the module
 * socket and returns once the app has handled them, so the assertions that follow see the parsed
 * state.
 */
package com.prilanor.jingaobluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.mydevice.AntennaInfoActivity;
import com.prilanor.jingaobluetooth.mydevice.BTConnectedActivity;
import com.prilanor.jingaobluetooth.mydevice.DeviceInfoActivity;
import com.prilanor.jingaobluetooth.mydevice.MyDeviceFragment;
import com.prilanor.jingaobluetooth.mydevice.TimingSwitchFragment;
import com.prilanor.jingaobluetooth.setting.SettingFragment;
import com.prilanor.jingaobluetooth.util.Command;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

/** The connected page, its My device tab and the two info pop-ups it opens. */
public class MyDeviceTest extends AppTestBase {

    /** Status data after the first four bytes (error, further status, temperature, switch). */
    private static final String TAIL = "01" + "0002de60" + "05" + "0c" + "e2" + "01" + "ffe0" + "0140" + "fe98" + "0018" + "1e";

    /** A status reply: op 11, status 00, length 0x16, then 22 data bytes. */
    private static String status(String head) {
        // The head gives 4 data bytes and TAIL 18, 22 in all, which is the 0x16 length byte;
        // frame() adds the flags and the CRC.
        return frame("5400110016" + head + TAIL);
    }

    private static int image(View page, int id) {
        // Returns the resource id the drawable was created from, so that tests can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void tabsSwitchWithCheckedIconsAndBackTwiceDisconnects() throws IOException {
        BTConnectedActivity page = connect();
        View root = page.getWindow().getDecorView();
        List<Fragment> added = page.getFragmentManager().getFragments();
        // At first only the My device fragment is added; the other tabs are added on their first
        // tap.
        assertEquals(1, added.size());
        Fragment myDevice = added.get(0);
        assertTrue(myDevice instanceof MyDeviceFragment);
        assertEquals(R.drawable.radio_icon1_check, image(root, R.id.my_device_image));

        page.findViewById(R.id.timing_switch_layout).performClick();
        idle();
        page.findViewById(R.id.setting_layout).performClick();
        idle();
        added = page.getFragmentManager().getFragments();
        // After both other tabs have been visited there are three fragments, in the order they
        // were tapped.
        assertEquals(3, added.size());
        assertTrue(added.get(1) instanceof TimingSwitchFragment);
        assertTrue(added.get(2) instanceof SettingFragment);
        assertEquals(R.drawable.radio_icon1, image(root, R.id.my_device_image));
        assertEquals(R.drawable.radio_icon2, image(root, R.id.timing_switch_image));
        assertEquals(R.drawable.radio_icon3_check, image(root, R.id.setting_image));
        // Switching tabs hides the others instead of removing them.
        assertTrue(myDevice.isHidden() && added.get(1).isHidden() && !added.get(2).isHidden());

        page.findViewById(R.id.my_device_layout).performClick();
        idle();
        added = page.getFragmentManager().getFragments();
        assertEquals(3, added.size());
        // Going back to My device reuses the first instance rather than adding a new one.
        assertSame(myDevice, added.get(0));
        assertTrue(!myDevice.isHidden() && added.get(1).isHidden() && added.get(2).isHidden());
        assertEquals(R.drawable.radio_icon1_check, image(root, R.id.my_device_image));
        assertEquals(R.drawable.radio_icon3, image(root, R.id.setting_image));

        DeviceState state = DeviceState.getInstance();
        // A field is set so that the clear on exit can be seen.
        state.mSwitchModule = DeviceState.UP_OPEN;
        page.onBackPressed();
        assertEquals(page.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertNull(state.mSwitchModule);
        // Sockets created on the module give the shared shadow socket, so this reports that the
        // app's connection was closed on exit.
        assertFalse(mModule.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected());
    }

    @Test
    public void turnedPageKeepsOnlyItsRestoredTabs() throws IOException {
        BTConnectedActivity page = connect();
        page.findViewById(R.id.timing_switch_layout).performClick();
        idle();
        // Takes the Robolectric controller that built the page, so the page can be recreated as on
        // a configuration change.
        ActivityController<BTConnectedActivity> controller = ReflectionHelpers.getField(shadowOf(page), "controller");
        controller.recreate();
        List<Fragment> added = controller.get().getFragmentManager().getFragments();
        // Only the two tabs that were created come back. My device is shown again and the timing
        // tab is hidden, although the timing tab was selected before.
        assertEquals(2, added.size());
        assertTrue(added.get(0) instanceof MyDeviceFragment && !added.get(0).isHidden());
        assertTrue(added.get(1) instanceof TimingSwitchFragment && added.get(1).isHidden());
        controller.get().findViewById(R.id.timing_switch_layout).performClick();
        idle();
        // Tapping a tab after the restore reuses the restored fragments and adds none.
        assertEquals(2, controller.get().getFragmentManager().getFragments().size());
        assertTrue(added.get(0).isHidden() && !added.get(1).isHidden());
    }

    @Test
    public void statusRepliesArePolledParsedAndShown() throws IOException {
        BTConnectedActivity page = connect();
        // Compared without surrounding whitespace, because sent() returns bare hex.
        String query = Command.READ_STATUS.trim();
        // This is the first poll, sent when the My device tab was created during connect.
        assertEquals(query, sent());
        // Running the main looper three seconds ahead fires one more poll; sent() returns only
        // what was written since its last call, so exactly one query is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(query, sent());

        moduleSays(status("0800f603"));
        DeviceState state = DeviceState.getInstance();
        assertEquals(DeviceState.HIGH_TEMP_WARN, state.mSystemStatus);
        assertEquals(DeviceState.SYN_MODULE, state.mSwitchModule);
        assertEquals(DeviceState.TIMING_FUNC_OPEN, state.mTimingSwitchStatus);
        assertEquals(DeviceState.OUTER_ANTENNA, state.mAntennaStatus);
        assertEquals("-30", state.mIsolation);
        assertEquals(DeviceState.HIGH_TEMP_WARN, text(page, R.id.main_warn_text));
        assertEquals(View.VISIBLE, visibility(page, R.id.main_warn_text));
        View root = page.getWindow().getDecorView();
        assertEquals(R.drawable.light_green, image(root, R.id.up_light));
        assertEquals(R.drawable.light_green, image(root, R.id.down_light));
        assertEquals(View.GONE, visibility(page, R.id.device_closed));

        // The same reply again is not parsed a second time.
        state.mSystemStatus = null;
        moduleSays(status("0800f603"));
        // oriData still holds the same hex, so isModuleStatusChange rejects the repeat and the
        // field cleared above stays null.
        assertNull(state.mSystemStatus);
        // A reply whose data is one byte short of its length byte is ignored.
        moduleSays(frame("5400110016" + "00000002" + TAIL.substring(2)));
        // The earlier values are unchanged, which shows the short frame was dropped before
        // parsing.
        assertEquals(DeviceState.SYN_MODULE, state.mSwitchModule);
        assertEquals(View.GONE, visibility(page, R.id.device_closed));
    }

    @Test
    public void warningPriorityAndLightsFollowTheModuleState() throws IOException {
        BTConnectedActivity page = connect();
        View root = page.getWindow().getDecorView();
        DeviceState state = DeviceState.getInstance();

        // An error code of 01 wins over the further status 01 (VCO lost lock); up open.
        moduleSays(status("01012a01"));
        assertEquals(DeviceState.FPGA_LODING_FAIL, text(page, R.id.main_warn_text));
        assertEquals(R.drawable.light_green, image(root, R.id.up_light));
        assertEquals(R.drawable.light_gray, image(root, R.id.down_light));

        // The further status 01 wins over an error code of 04; down open.
        moduleSays(status("04012a00"));
        assertEquals(DeviceState.VCO_LOSE_LOCK, state.mSystemStatus);
        assertEquals(R.drawable.light_gray, image(root, R.id.up_light));
        assertEquals(R.drawable.light_green, image(root, R.id.down_light));
        assertEquals(View.GONE, visibility(page, R.id.device_closed));

        // No warning hides the text; both directions closed shows the closed hint.
        moduleSays(status("00002a02"));
        // A reply with no warning leaves mSystemStatus null, and updateModuleStatusView hides the
        // text for null.
        assertNull(state.mSystemStatus);
        assertEquals(View.GONE, visibility(page, R.id.main_warn_text));
        assertEquals(R.drawable.light_gray, image(root, R.id.up_light));
        assertEquals(R.drawable.light_gray, image(root, R.id.down_light));
        assertEquals(View.VISIBLE, visibility(page, R.id.device_closed));
    }

    @Test
    public void deviceInfoPopupShowsTheParsedStatusAndCloses() throws IOException {
        BTConnectedActivity page = connect();
        // Before any reading: no channel, units alone.
        page.findViewById(R.id.signal_layout).performClick();
        // opened() builds the pop-up from the intent that the tap started, as the app would.
        DeviceInfoActivity empty = opened(page, DeviceInfoActivity.class);
        // With nothing parsed yet the channel is empty and the power fields show only their unit.
        assertEquals("", text(empty, R.id.channel));
        assertEquals("dBm", text(empty, R.id.up_input_power));

        // After one status reply the pop-up is opened again to read the parsed values.
        moduleSays(status("0800f603"));
        page.findViewById(R.id.signal_layout).performClick();
        DeviceInfoActivity info = opened(page, DeviceInfoActivity.class);

        // Each value is shown with its unit appended; the temperature uses the degree Celsius
        // sign.
        assertEquals("1880.0MHz", text(info, R.id.channel));
        assertEquals("5", text(info, R.id.main_syn_code));
        assertEquals("12", text(info, R.id.assist_syn_code));
        assertEquals("-2dBm", text(info, R.id.up_input_power));
        assertEquals("20dBm", text(info, R.id.up_ouput_power));
        assertEquals("-22.5dBm", text(info, R.id.down_input_power));
        assertEquals("1.5dBm", text(info, R.id.down_ouput_power));
        assertEquals("30db", text(info, R.id.plus));
        assertEquals("-10\u2103", text(info, R.id.current_temp));

        // The close button finishes the pop-up.
        info.findViewById(R.id.close_device_info_float).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void antennaPopupShowsTheDownlinkInputPowerAndCloses() throws IOException {
        BTConnectedActivity page = connect();
        String rssi = page.getString(R.string.rssi);
        page.findViewById(R.id.antenna).performClick();
        AntennaInfoActivity before = opened(page, AntennaInfoActivity.class);
        // Before any reply the antenna pop-up shows the rssi label followed by 0dBm.
        assertEquals(rssi + "0dBm", text(before, R.id.antenna_frequency));
        before.findViewById(R.id.close_antenna_info_float).performClick();
        assertTrue(before.isFinishing());

        moduleSays(status("0800f603"));
        page.findViewById(R.id.antenna).performClick();
        // After the reply it shows the same downlink input power as the device info pop-up,
        // -22.5dBm.
        assertEquals(rssi + "-22.5dBm", text(opened(page, AntennaInfoActivity.class), R.id.antenna_frequency));
    }
}
