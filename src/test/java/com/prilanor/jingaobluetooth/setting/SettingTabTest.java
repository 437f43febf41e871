/*
 * Tests the Settings tab rows and the screens they lead to, replaying the module's side of each
 * exchange. openSettingsRow connects and opens a row's screen, and each sent() check is paired
 * with a moduleSays reply. Hardware info and factory restore run as chains. In each chain a frame
 * is sent only after the previous reply succeeded, and a failed reply ends the chain with nothing
 * more sent.
 */
package com.prilanor.jingaobluetooth.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.prilanor.jingaobluetooth.AppTestBase;
import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.mydevice.BTConnectedActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Settings tab rows, hardware info with factory restore, about us and the web page. */
public class SettingTabTest extends AppTestBase {

    /** ASCII text as hex, padded with zero bytes to size bytes. */
    private static String ascii(String text, int size) {
        StringBuilder hex = new StringBuilder();
        for (char c : text.toCharArray()) {
            hex.append(String.format("%02x", (int) c));
        }
        // Pads up to size bytes but never cuts, so text longer than size is returned whole;
        // ascii("AP1.0.3", 8) adds one 00 byte.
        while (hex.length() < size * 2) {
            hex.append("00");
        }
        return hex.toString();
    }

    private void confirmRestore(Activity screen) {
        screen.findViewById(R.id.restore_factory_settings).performClick();
        // Presses the dialog's positive button, then idles the looper so the first restore frame
        // goes out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsRowsOpenParamsHardwareInfoAndAboutUs() throws IOException {
        BTConnectedActivity connected = connect();
        // The rows belong to the Settings tab, so the tab is selected first.
        connected.findViewById(R.id.setting_layout).performClick();
        idle();
        int[] rows = {R.id.param, R.id.info, R.id.about};
        Class<?>[] screens = {DeviceParamActivity.class, HardwareInfoActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            connected.findViewById(rows[i]).performClick();
            // Only the class name of the started screen is compared.
            assertEquals(screens[i].getName(), shadowOf(connected).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void hardwareInfoQueriesTheSixFieldsInTurn() throws IOException {
        Activity screen = openSettingsRow(R.id.info, HardwareInfoActivity.class);
        // Known answers: the query frames Command holds as constants.
        assertEquals("7e5400eb000100dff17f", sent());
        // Length byte 0b is 11: a leading 00 and the ten bytes of the zero-padded name.
        moduleSays(frame("5400eb000b00" + ascii("PRILANOR", 10)));
        assertEquals("7e5400f200010037217f", sent());
        moduleSays(frame("5400f2001a00" + ascii("JG-R100", 25)));
        assertEquals("7e5400ec0001008edc7f", sent());
        // Unlike the other four replies, this one and the next carry binary fields rather than
        // ASCII text.
        moduleSays(frame("5400ec0008000101120304" + "0102"));
        // This query is one byte shorter than the others: its length is 00 with no byte after it.
        assertEquals("7e5400c9000024527f", sent());
        moduleSays(frame("5400c900035a2113"));
        assertEquals("7e5400ed000100f8687f", sent());
        moduleSays(frame("5400ed000900" + ascii("AP1.0.3", 8)));
        assertEquals("7e5400ee00010063b47f", sent());
        moduleSays(frame("5400ee000b00" + ascii("SN00012345", 10)));
        // All six fields are answered, so the chain sends nothing more.
        assertEquals("", sent());

        assertEquals("PRILANOR", text(screen, R.id.company_name));
        assertEquals("JG-R100", text(screen, R.id.product_model));
        assertEquals("GB_SVE_DV1.2_SV3.4.258", text(screen, R.id.arm_version));
        assertEquals("BSM_S75T_HW2.1_SV1.3", text(screen, R.id.fpga_version));
        assertEquals("AP1.0.3", text(screen, R.id.ap_version));
        assertEquals("SN00012345", text(screen, R.id.serial_number));
    }

    @Test
    public void hardwareInfoChainStopsAtAFailedReply() throws IOException {
        Activity screen = openSettingsRow(R.id.info, HardwareInfoActivity.class);
        sent();
        moduleSays(frame("5400eb000b00" + ascii("PRILANOR", 10)));
        assertEquals("7e5400f200010037217f", sent());
        // This reply has 04 after the command and no payload; the chain stops here.
        moduleSays(frame("5400f20400"));
        assertEquals("", sent());
        // The model field keeps its empty text.
        assertEquals("", text(screen, R.id.product_model));
    }

    @Test
    public void restoreCalibratesThenRestoresThenSetsTheClock() throws IOException {
        Activity screen = openSettingsRow(R.id.info, HardwareInfoActivity.class);
        sent();
        confirmRestore(screen);
        // The first step carries eight ASCII bytes; an empty success reply lets the second,
        // one-byte frame go out.
        assertEquals(frame("5400ef0008" + ascii("3A7Q9644", 8)), sent());
        moduleSays(frame("5400ef0000"));
        assertEquals(frame("5400cf000104"), sent());
        moduleSays(frame("5400cf0000"));
        // The success toast comes after the second reply and before the clock frame is checked.
        assertEquals(screen.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        // Time calibration: HH:mm:ss as ASCII digits with "3a" colons.
        String clock = sent();
        // The pattern accepts any digits because the time comes from the phone's clock.
        assertTrue(clock, clock.matches("7e5400a0000a0138(3[0-9]){2}3a(3[0-9]){2}3a(3[0-9]){2}[0-9a-f]{4}7f"));
        // Dropping the 7e and the last three bytes leaves the 15-byte payload; reframing it must
        // give the same frame, so the two bytes before 7f are what frame computes.
        assertEquals(frame(clock.substring(2, 32)), clock);
    }

    @Test
    public void failedCalibrationOrRestoreToastsRestoreFail() throws IOException {
        Activity screen = openSettingsRow(R.id.info, HardwareInfoActivity.class);
        String fail = screen.getString(R.string.restore_fail);
        sent();
        confirmRestore(screen);
        sent();
        // A failed first step toasts and stops before the restore frame.
        moduleSays(frame("5400ef0400"));
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertEquals("", sent());

        // Clears earlier toasts so the next check cannot pass on the first failure's toast.
        ShadowToast.reset();
        confirmRestore(screen);
        sent();
        moduleSays(frame("5400ef0000"));
        assertEquals(frame("5400cf000104"), sent());
        // This time the second step fails, and again no clock frame follows.
        moduleSays(frame("5400cf0400"));
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertEquals("", sent());
    }

    @Test
    public void aboutUsShowsTheManifestVersionAndOpensTheWebPage() throws Exception {
        Activity screen = openSettingsRow(R.id.about, AboutUsActivity.class);
        // versionName in the manifest
        assertEquals("V1.0.0", text(screen, R.id.version));
        screen.findViewById(R.id.enter_company_url).performClick();
        assertEquals(CompanyUrlActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageLoadsTheCompanyUrlAndHidesProgressAt100() throws IOException {
        Activity about = openSettingsRow(R.id.about, AboutUsActivity.class);
        about.findViewById(R.id.enter_company_url).performClick();
        Activity screen = opened(about, CompanyUrlActivity.class);
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals("http://" + screen.getString(R.string.company_url), shadowOf(web).getLastLoadedUrl());

        ProgressBar bar = (ProgressBar) screen.findViewById(R.id.pb);
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        // Progress is driven by calling the page's WebChromeClient directly; below 100 the bar
        // shows the value and stays visible.
        client.onProgressChanged(web, 60);
        assertEquals(60, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onProgressChanged(web, 100);
        // At 100 the bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
    }
}
