/*
 * Drives the Timing switch tab of the connected page and the add/edit screen against a scripted
 * module. Each test connects and opens the tab, which sends a clock calibration and then a query.
 * Replies go in through moduleSays, and each outgoing frame is checked with sent(). The module
 * holds one enable byte followed by three slots of ten ASCII bytes; slot, write and queryReply
 * build those payloads, and frame wraps them. The list shows only non-empty slots, while each
 * write carries all three, so an edit keeps its position and a delete shifts the later slots
 * forward.
 */
package com.prilanor.jingaobluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.prilanor.jingaobluetooth.mydevice.AddTimingActivity;
import com.prilanor.jingaobluetooth.mydevice.BTConnectedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimingSwitchTest extends AppTestBase {

    /**
     * An unused slot is "00:00" twice, so its bytes are the ASCII digits and colons, not zero
     * bytes.
     */
    private static final String EMPTY = slot("00:00", "00:00");
    /**
     * The query carries no slot data; its length byte 02 counts only the two bytes after it.
     */
    private static final String QUERY = frame("5400a000020010");

    private BTConnectedActivity mPage;

    /** A slot as the module holds it: the ASCII of start and end, "HH:mm" each. */
    private static String slot(String start, String end) {
        StringBuilder hex = new StringBuilder();
        // Each character becomes two hex digits, so slot("08:00", "09:30") gives 30383a3030
        // followed by 30393a3330, ten bytes in all.
        for (char c : (start + end).toCharArray()) {
            hex.append(String.format("%02x", (int) c));
        }
        return hex.toString();
    }

    /** The timing write frame; the module echoes it as its success reply. */
    private static String write(String enable, String slots) {
        // Length byte 21 is 33: the bytes 01 10, the enable byte and three ten-byte slots. The
        // byte after the length is 01 here and 00 in queryReply, which is the only difference
        // between the two frames.
        return frame("5400a000210110" + enable + slots);
    }

    private static String queryReply(String enable, String slots) {
        return frame("5400a000210010" + enable + slots);
    }

    /** Connects, opens the Timing switch tab and answers calibration and query with these slots. */
    private void openTab(String enable, String slots) throws IOException {
        mPage = connect();
        mPage.findViewById(R.id.timing_switch_layout).performClick();
        idle();
        // Discards the calibration frame, whose digits depend on the clock at the moment of the
        // click.
        sent();
        // slot("12:00", ":00") spells the eight characters 12:00:00; once this reply arrives, the
        // tab sends the query.
        moduleSays(frame("5400a0000a0138" + slot("12:00", ":00")));
        assertEquals(QUERY, sent());
        moduleSays(queryReply(enable, slots));
    }

    private ListView list() {
        return (ListView) mPage.findViewById(R.id.timing_list);
    }

    private CheckBox checkbox() {
        return (CheckBox) mPage.findViewById(R.id.timing_switch);
    }

    private AddTimingActivity open(Intent intent) {
        return Robolectric.buildActivity(AddTimingActivity.class, intent).setup().get();
    }

    /** Taps the start or end row and picks the time in the pop-up. */
    private static void pick(AddTimingActivity screen, int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        // The time picker sits in a PopupWindow, so it is found through the application's latest
        // popup rather than the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TimePicker picker = (TimePicker) popup.getContentView().findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        popup.getContentView().findViewById(R.id.confirm).performClick();
    }

    /** The calibration frame for the phone's clock now: its time as "HH:mm:ss" in ASCII. */
    private static String calibration() {
        // substring(0, 5) is HH:mm and substring(5) is :ss, so slot() yields the same eight
        // characters the page sends, such as 14:03:27.
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        return frame("5400a0000a0138" + slot(time.substring(0, 5), time.substring(5)));
    }

    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void timingTabCalibratesThenQueriesAndShowsThePeriods() throws IOException {
        mPage = connect();
        // The clock may cross a second boundary during the click, so the frame is built before and
        // after it, and the assertion accepts either.
        String before = calibration();
        mPage.findViewById(R.id.timing_switch_layout).performClick();
        idle();
        String after = calibration();
        String sent = sent();
        assertTrue(sent, sent.endsWith(before) || sent.endsWith(after));
        moduleSays(after);
        assertEquals(QUERY, sent());

        // The middle slot is empty, so only two periods are expected: 08:00 to 09:30 and 20:00 to
        // 22:00.
        String slots = slot("08:00", "09:30") + EMPTY + slot("20:00", "22:00");
        moduleSays(queryReply("01", slots));
        ListView list = list();
        // The adapter holds two rows besides the periods, and position 0 is one of them, so the
        // periods sit at positions 1 and 2.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals("08:00", text(list.getAdapter().getView(1, null, list), R.id.start_time));
        // Position 2 holds the third slot because the empty second slot gets no row.
        assertEquals("22:00", text(list.getAdapter().getView(2, null, list), R.id.end_time));
        assertTrue(checkbox().isChecked());

        // Reselecting the tab calibrates again; a failed calibration still leads to the query.
        mPage.findViewById(R.id.my_device_layout).performClick();
        mPage.findViewById(R.id.timing_switch_layout).performClick();
        idle();
        // Only the prefix is compared because the time digits follow the clock.
        assertTrue(sent().startsWith("7e5400a0000a0138"));
        // This reply has the calibration header, but its length byte 0a counts ten bytes while
        // only two follow.
        moduleSays(frame("5400a0000a0138"));
        assertEquals(QUERY, sent());

        // The same reply twice in a row: the second one is ignored.
        moduleSays(queryReply("00", slots));
        // The 00 reply has just unchecked the box; this click checks it again and sends a write,
        // which sent() discards unanswered.
        checkbox().performClick();
        sent();
        moduleSays(queryReply("00", slots));
        // Had the repeated reply been applied, enable byte 00 would have unchecked the box.
        assertTrue(checkbox().isChecked());
    }

    @Test
    public void enableCheckboxSendsOpenAndCloseAndFollowsTheModule() throws IOException {
        String slots = slot("08:00", "09:30") + EMPTY + EMPTY;
        openTab("00", slots);
        assertFalse(checkbox().isChecked());

        checkbox().performClick();
        // The write carries the new enable byte and the slots exactly as last read.
        assertEquals(write("01", slots), sent());
        // An echo of the write frame is the success reply and brings the matching toast.
        moduleSays(write("01", slots));
        assertEquals(toast(R.string.toast_time_switch_open), ShadowToast.getTextOfLatestToast());

        checkbox().performClick();
        assertEquals(write("00", slots), sent());
        moduleSays(write("00", slots));
        assertEquals(toast(R.string.toast_time_switch_close), ShadowToast.getTextOfLatestToast());

        // The module switched timing on by itself: the checkbox follows without sending.
        moduleSays(queryReply("01", slots));
        assertTrue(checkbox().isChecked());
        // The open toast appears even though no click caused the change.
        assertEquals(toast(R.string.toast_time_switch_open), ShadowToast.getTextOfLatestToast());
        // An empty result means no frame went out.
        assertEquals("", sent());
    }

    @Test
    public void addPicksTimesWritesTheFirstFreeSlotAndClosesOnSuccess() throws IOException {
        String first = slot("08:00", "09:30");
        openTab("01", first + EMPTY + EMPTY);
        mPage.findViewById(R.id.add_timing_switch).performClick();
        // The intent comes from the add button's click; open() builds AddTimingActivity from it.
        AddTimingActivity add = open(shadowOf(mPage).getNextStartedActivity());
        // A new period defaults to 12:00 through 23:00.
        assertEquals("12:00", text(add, R.id.start_time));
        assertEquals("23:00", text(add, R.id.end_time));

        pick(add, R.id.start_time_layout, 9, 45);
        pick(add, R.id.end_time_layout, 21, 5);
        // Hours and minutes are shown as two digits each, so 9:45 reads 09:45.
        assertEquals("09:45", text(add, R.id.start_time));
        assertEquals("21:05", text(add, R.id.end_time));

        // The new period goes into slot two, the first one equal to EMPTY; slot one and the enable
        // byte 01 are kept.
        String written = write("01", first + slot("09:45", "21:05") + EMPTY);
        add.findViewById(R.id.add_confirm).performClick();
        assertEquals(written, sent());
        // A write reply whose length does not match fails the check.
        moduleSays(frame("5400a00021011000"));
        assertEquals(toast(R.string.add_fail), ShadowToast.getTextOfLatestToast());
        // The screen stays open after a failed add, so confirm can be pressed again with the
        // identical frame.
        assertFalse(add.isFinishing());

        add.findViewById(R.id.add_confirm).performClick();
        assertEquals(written, sent());
        moduleSays(written);
        assertEquals(toast(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // Slots one and two now hold periods, and the new one is at list position 2.
        assertEquals(2, list().getAdapter().getCount() - 2);
        assertEquals("09:45", text(list().getAdapter().getView(2, null, list()), R.id.start_time));
    }

    @Test
    public void confirmRefusesBadPeriodsWithTheirToasts() throws IOException {
        // The single period, 10:00 to 12:00, is what each case below collides with.
        openTab("00", slot("10:00", "12:00") + EMPTY + EMPTY);
        mPage.findViewById(R.id.add_timing_switch).performClick();
        AddTimingActivity add = open(shadowOf(mPage).getNextStartedActivity());
        // Each row holds start hour, start minute, end hour, end minute and the expected toast.
        // Against 10:00 to 12:00: 13:00 to 12:30 ends before it starts, and 11:00 starts inside
        // the period. An end of exactly 10:00 already counts as a conflict, and 09:00 to 13:00
        // encloses the whole period.
        int[][] cases = {
                {13, 0, 12, 30, R.string.toast_start_more_than_end},
                {11, 0, 13, 0, R.string.toast_start_conflict_have},
                {9, 0, 10, 0, R.string.toast_end_conflict_have},
                {9, 0, 13, 0, R.string.toast_time_overlap},
        };
        for (int[] c : cases) {
            pick(add, R.id.start_time_layout, c[0], c[1]);
            pick(add, R.id.end_time_layout, c[2], c[3]);
            add.findViewById(R.id.add_confirm).performClick();
            assertEquals(toast(c[4]), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused periods produced a write.
        assertEquals("", sent());

        shadowOf(list()).performItemClick(1);
        AddTimingActivity edit = open(shadowOf(mPage).getNextStartedActivity());
        // Confirming an opened period without changing its times is refused too.
        edit.findViewById(R.id.add_confirm).performClick();
        assertEquals(toast(R.string.toast_time_no_change), ShadowToast.getTextOfLatestToast());
        assertEquals("", sent());
    }

    @Test
    public void editRewritesItsSlotAndDeleteMovesTheOthersForward() throws IOException {
        String a = slot("06:00", "07:00");
        String b = slot("08:00", "09:00");
        String c = slot("20:00", "22:00");
        openTab("00", a + b + c);
        mPage.findViewById(R.id.add_timing_switch).performClick();
        // With all three slots taken, the add button only toasts and starts nothing.
        assertEquals(toast(R.string.toast_time_most_three), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mPage).getNextStartedActivity());

        // Position 2 is the second period, 08:00 to 09:00.
        shadowOf(list()).performItemClick(2);
        AddTimingActivity edit = open(shadowOf(mPage).getNextStartedActivity());
        assertEquals(toast(R.string.update_timing_switch), text(edit, R.id.title));
        assertEquals(toast(R.string.update_device_time), text(edit, R.id.add_confirm));
        assertEquals("08:00", text(edit, R.id.start_time));
        pick(edit, R.id.end_time_layout, 10, 0);
        edit.findViewById(R.id.add_confirm).performClick();
        // The edit rewrites the second slot in place and leaves slots one and three unchanged.
        String updated = write("00", a + slot("08:00", "10:00") + c);
        assertEquals(updated, sent());
        moduleSays(updated);
        assertEquals(toast(R.string.update_success), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // Position 1 is still the 06:00 to 07:00 period in slot one.
        shadowOf(list()).performItemClick(1);
        AddTimingActivity delete = open(shadowOf(mPage).getNextStartedActivity());
        // Deleting slot one moves the other two forward and leaves the last slot EMPTY.
        String deleted = write("00", slot("08:00", "10:00") + c + EMPTY);
        // The option button first asks in an AlertDialog; the write goes out only after its
        // positive button is pressed and the looper has run.
        delete.findViewById(R.id.option).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(deleted, sent());
        moduleSays(frame("5400a00021011000"));
        assertEquals(toast(R.string.delete_fail), ShadowToast.getTextOfLatestToast());

        // The delete screen is still open after the failure, so the whole confirm sequence is
        // repeated.
        delete.findViewById(R.id.option).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(deleted, sent());
        moduleSays(deleted);
        assertEquals(toast(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(delete.isFinishing());
        assertEquals(2, list().getAdapter().getCount() - 2);
    }
}
