/*
 * Exercises the device parameters screen against scripted module replies. Opening the screen sends
 * four reads in a fixed order, each only after the previous reply. Modify unlocks the fields, and
 * Save validates them in screen order before sending four writes, each after the echo of the one
 * before. Values travel as fixed-point hex, attenuation in sixteenths and channels in hundredths.
 * The device switch sends the open and close frames, and its state comes from the module's reply
 * through the shared DeviceState.
 */
package com.prilanor.jingaobluetooth.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.prilanor.jingaobluetooth.AppTestBase;
import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.data.DeviceState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Device parameters: read chain, modify and save with its checks, device switch. */
public class DeviceParamTest extends AppTestBase {

    /**
     * The ten channel fields in the same order as the channel frame, matched index by index with
     * MODULE_CH.
     */
    private static final int[] CH_IDS = {R.id.one_ch1, R.id.one_ch2, R.id.one_ch3, R.id.one_ch4, R.id.one_ch5,
            R.id.two_ch1, R.id.two_ch2, R.id.two_ch3, R.id.two_ch4, R.id.two_ch5};
    /**
     * Written as the screen shows them after reading, so "1860.0" rather than "1860".
     */
    private static final String[] MODULE_CH = {"1850.25", "1860.0", "1870.0", "1880.0", "1890.0",
            "2320.0", "2330.0", "2340.0", "2350.0", "2360.0"};
    /**
     * The two frames differ only in the 03 or 02 before the trailing bytes, and the module's reply
     * repeats that byte.
     */
    private static final String OPEN = "7e5400a0000401010300c8167f";
    private static final String CLOSE = "7e5400a0000401010200fb277f";

    private DeviceParamActivity mScreen;

    /** Connects, opens the Settings tab and its device parameters row. */
    private DeviceParamActivity open() throws IOException {
        mScreen = openSettingsRow(R.id.param, DeviceParamActivity.class);
        return mScreen;
    }

    /** Channels in hundredths, four bytes each. */
    private static String channels(String... values) {
        StringBuilder hex = new StringBuilder();
        for (String value : values) {
            // Each value is scaled by 100, rounded and written as eight hex digits; 1850.25
            // becomes 185025, which is 0002d2c1.
            hex.append(String.format("%08x", Math.round(Double.parseDouble(value) * 100)));
        }
        return hex.toString();
    }

    /** Opens the screen and answers its four queries: ATT down 10 up 20, bands, channels. */
    private void openAndRead() throws IOException {
        open();
        assertEquals("7e5400a000020009fe7c7f", sent());
        // 00a0 is 160 and 0140 is 320; divided by sixteen they give the down 10 and up 20 the
        // screen shows.
        moduleSays(frame("5400a000060009" + "00a0" + "0140"));
        assertEquals("7e5400a0000200024f177f", sent());
        // As the read-chain test asserts, these bytes give band one subframe configuration 7, time
        // slot ratio 2 and CP 1.
        moduleSays(frame("5400a000050002" + "070201"));
        assertEquals("7e5400a0000200035f367f", sent());
        // Band two reads the same way: subframe 4, ratio 5, CP 0.
        moduleSays(frame("5400a000050003" + "040500"));
        assertEquals("7e5400a000020008ee5d7f", sent());
        // Length byte 2b is 43: the bytes 00 08 0a plus ten channels of four bytes each.
        moduleSays(frame("5400a0002b00080a" + channels(MODULE_CH)));
        // After the channel reply, the read chain sends nothing more.
        assertEquals("", sent());
    }

    private void type(int id, String value) {
        ((EditText) mScreen.findViewById(id)).setText(value);
    }

    private void option() {
        mScreen.findViewById(R.id.option).performClick();
        idle();
    }

    private int selected(int id) {
        return ((Spinner) mScreen.findViewById(id)).getSelectedItemPosition();
    }

    private void assertToast(int id) {
        assertEquals(mScreen.getString(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readChainFillsTheFieldsWhichStartReadOnly() throws IOException {
        openAndRead();
        assertEquals("20", text(mScreen, R.id.up_att));
        assertEquals("10", text(mScreen, R.id.down_att));
        assertEquals(2, selected(R.id.time_slot_ratio_spinner));
        assertEquals(1, selected(R.id.cp_select_spinner));
        assertEquals(7, selected(R.id.subframe_configure_spinner));
        assertEquals(5, selected(R.id.two_time_slot_ratio_spinner));
        assertEquals(0, selected(R.id.two_cp_select_spinner));
        assertEquals(4, selected(R.id.two_subframe_configure_spinner));
        for (int i = 0; i < CH_IDS.length; i++) {
            assertEquals(MODULE_CH[i], text(mScreen, CH_IDS[i]));
            // Reading leaves every field disabled until Modify is pressed.
            assertFalse(mScreen.findViewById(CH_IDS[i]).isEnabled());
        }
        assertFalse(mScreen.findViewById(R.id.up_att).isEnabled());
        assertFalse(mScreen.findViewById(R.id.two_cp_select_spinner).isEnabled());
        assertEquals(mScreen.getString(R.string.modify), text(mScreen, R.id.option));
    }

    @Test
    public void saveWritesTheTypedValuesThroughTheWriteChain() throws IOException {
        openAndRead();
        // The first press enables the fields and relabels the button Save; the second press,
        // below, validates and starts the writes.
        option();
        assertTrue(mScreen.findViewById(R.id.down_att).isEnabled());
        assertTrue(mScreen.findViewById(R.id.two_ch5).isEnabled());
        assertEquals(mScreen.getString(R.string.save), text(mScreen, R.id.option));
        type(R.id.up_att, "12.5");
        type(R.id.down_att, "31");
        type(R.id.one_ch1, "100");
        type(R.id.two_ch5, "3000");
        ((Spinner) mScreen.findViewById(R.id.time_slot_ratio_spinner)).setSelection(6);
        ((Spinner) mScreen.findViewById(R.id.two_cp_select_spinner)).setSelection(1);
        option();

        // ATT in sixteenths, down (31 = 01f0) before up (12.5 = 00c8).
        String att = "5400a000060109" + "01f0" + "00c8";
        // 31 × 16 = 496 = 01f0 and 12.5 × 16 = 200 = 00c8.
        assertEquals(frame(att), sent());
        // The fields lock and the button returns to Modify as soon as the first write goes out,
        // before any reply.
        assertFalse(mScreen.findViewById(R.id.up_att).isEnabled());
        assertEquals(mScreen.getString(R.string.modify), text(mScreen, R.id.option));
        moduleSays(frame(att));
        // Spinner position 6 replaces the middle ratio byte, while subframe and CP keep 07 and 01.
        String bandOne = "5400a000050102" + "070601";
        assertEquals(frame(bandOne), sent());
        moduleSays(frame(bandOne));
        // Only band two's CP byte changes, to the selected position 1.
        String bandTwo = "5400a000050103" + "040501";
        assertEquals(frame(bandTwo), sent());
        moduleSays(frame(bandTwo));
        // Untouched channels are resent as read; one_ch1 and two_ch5 carry the typed 100 and 3000.
        String ch = "5400a0002b01080a" + channels("100", "1860", "1870", "1880", "1890",
                "2320", "2330", "2340", "2350", "3000");
        assertEquals(frame(ch), sent());
        moduleSays(frame(ch));
        assertToast(R.string.update_success);
        assertEquals("", sent());
    }

    @Test
    public void saveStopsAtTheFirstEmptyOrOutOfRangeFieldInScreenOrder() throws IOException {
        openAndRead();
        option();
        // Typing out of range warns and puts the module's value back.
        type(R.id.up_att, "31.5");
        assertToast(R.string.warn_up_att);
        assertEquals("20", text(mScreen, R.id.up_att));
        type(R.id.one_ch2, "3000.5");
        assertToast(R.string.warn_one_ch2);
        assertEquals("1860.0", text(mScreen, R.id.one_ch2));

        // Below 100 is kept while typing but refused on save, before a later empty field.
        type(R.id.one_ch3, "99.9");
        // With 99.9 in one_ch3 and an empty two_ch1, the warning shows which check runs first.
        type(R.id.two_ch1, "");
        option();
        assertToast(R.string.warn_one_ch3);
        type(R.id.one_ch3, "100");
        option();
        assertToast(R.string.warn_two_ch1_empty);
        // down_att is checked before two_ch1, so its empty warning wins although two_ch1 is still
        // empty.
        type(R.id.down_att, "");
        option();
        assertToast(R.string.warn_down_att_empty);

        // No refused save sent a frame, and the screen stays in editing mode.
        assertEquals("", sent());
        assertEquals(mScreen.getString(R.string.save), text(mScreen, R.id.option));
    }

    @Test
    public void deviceSwitchSendsOpenAndCloseAndFollowsTheModule() throws IOException {
        open();
        // Discards the first read the screen sends on opening, so the next check sees only the
        // switch's frame.
        sent();
        CheckBox deviceSwitch = (CheckBox) mScreen.findViewById(R.id.device_switch);
        assertFalse(deviceSwitch.isChecked());
        deviceSwitch.performClick();
        assertEquals(OPEN, sent());
        // The module answers closed: the switch follows DeviceState and sends nothing back.
        moduleSays(frame("5400a0000401010200"));
        assertFalse(DeviceState.getInstance().isOpen());
        assertFalse(deviceSwitch.isChecked());
        assertEquals("", sent());

        deviceSwitch.performClick();
        assertEquals(OPEN, sent());
        // This reply repeats OPEN's 03, so DeviceState turns open and the box follows.
        moduleSays(frame("5400a0000401010300"));
        assertTrue(DeviceState.getInstance().isOpen());
        assertTrue(deviceSwitch.isChecked());
        deviceSwitch.performClick();
        // With the device open, the next click sends CLOSE.
        assertEquals(CLOSE, sent());
    }

    @Test
    public void deviceSwitchIsRefusedInTheTimingClosePeriod() throws IOException {
        open();
        // The status poll reports sync mode inside a timing-close period (timing byte 01).
        moduleSays(frame("5400110016" + "0000" + "19" + "03" + "01" + "00009c40" + "0506" + "1e" + "00"
                + "0000000000000000" + "00"));
        // The status frame's length byte 16 is 22, the count of bytes after it.
        assertEquals(DeviceState.TIMING_CLOSE, DeviceState.getInstance().mTimingCloseStatus);
        sent();
        CheckBox deviceSwitch = (CheckBox) mScreen.findViewById(R.id.device_switch);
        deviceSwitch.performClick();
        // The box is put back unchecked, the refusal is toasted and no open frame goes out.
        assertFalse(deviceSwitch.isChecked());
        assertToast(R.string.toast_cannot_open_device);
        assertEquals("", sent());
    }
}
