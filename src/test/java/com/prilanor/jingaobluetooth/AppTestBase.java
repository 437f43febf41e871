package com.prilanor.jingaobluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.mydevice.BTConnectedActivity;
import com.prilanor.jingaobluetooth.net.BluetoothUtil;
import com.prilanor.jingaobluetooth.util.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Runs the app from its start in Robolectric, which plays the phone, the Bluetooth radio and the
 * module: a found device is an ACTION_FOUND broadcast, and the module reads and answers through
 * the shared shadow RFCOMM socket.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String ADDRESS = "00:11:22:33:44:55";
    protected static final String MODULE_NAME = "JG-Repeater";

    protected BluetoothDevice mModule;
    protected ShadowBluetoothSocket mSocket;

    @Before
    public void resetAppSingletons() {
        // BluetoothUtil and DeviceState live across tests in one sandbox; the adapter must be
        // built again on this test's Application.
        ReflectionHelpers.setStaticField(BluetoothUtil.class, "mInstance", null);
        // Clears parsed values so one test's module state cannot leak into the next.
        DeviceState.getInstance().clear();
    }

    @After
    public void dropConnection() {
        // Disconnects and runs the main looper so connection callbacks finish before the shadow
        // devices are reset.
        BluetoothUtil.getInstance().disconnectDevide();
        idle();
        ShadowBluetoothDevice.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manifest's launcher activity, through the real Application. */
    protected BTDisconnectActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(BTDisconnectActivity.class, launch).setup().get();
    }

    /** The radio finds the module while discovery runs. */
    protected void findDevice(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        // Only the module's address becomes mModule. Other found devices just fill the list.
        if (ADDRESS.equals(address)) {
            mModule = device;
        }
    }

    /** The shared socket that the app's connection to the module goes through. */
    protected ShadowBluetoothSocket moduleSocket() throws IOException {
        // The UUID does not matter. The shadow device hands back its one shared socket, the same
        // one the app connects through.
        BluetoothSocket socket = mModule.createRfcommSocketToServiceRecord(UUID.randomUUID());
        mSocket = shadowOf(socket);
        return mSocket;
    }

    /** From the start: Connect, the module is found and tapped, the connection opens. */
    protected BTDisconnectActivity searchAndTapModule() {
        BTDisconnectActivity start = startApp();
        start.findViewById(R.id.connect).performClick();
        findDevice(ADDRESS, MODULE_NAME);
        ListView list = (ListView) start.findViewById(R.id.device_list);
        // The first found device sits at position 1, since the list has a non-device row before
        // the devices.
        shadowOf(list).performItemClick(1);
        return start;
    }

    /** Connects from the start and opens the connected page as the app does. */
    protected BTConnectedActivity connect() throws IOException {
        final BTDisconnectActivity start = searchAndTapModule();
        // Fetched before waiting so mSocket is ready for sent() and moduleSays() afterwards.
        moduleSocket();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The search page finishes only after a successful connection.
                return start.isFinishing();
            }
        });
        return opened(start, BTConnectedActivity.class);
    }

    /** Opens, as the app would, the screen that the activity started last. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Connects, opens the Settings tab, taps a row and opens the screen it starts. */
    protected <T extends Activity> T openSettingsRow(int row, Class<T> type) throws IOException {
        BTConnectedActivity connected = connect();
        connected.findViewById(R.id.setting_layout).performClick();
        idle();
        // Drains the poll query so a later sent() holds only what the opened screen writes.
        sent(); // the My device tab's status poll
        connected.findViewById(row).performClick();
        return opened(connected, type);
    }

    /** Waits, running the main looper, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock budget of 5 s. The connection runs on real threads, so the loop sleeps
        // between main-looper runs.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    /** A module reply frame: flags around the body and its CRC. */
    protected static String frame(String body) {
        // The CRC is written as four lowercase hex digits, e.g. 0x0a3f becomes "0a3f".
        return Command.BEGIN_FLAG + body + String.format("%04x", Command.getCrc(Command.hexStringToBytes(body))) + Command.END_FLAG;
    }

    /** The module writes a frame; returns once the app has read and handled it. */
    protected void moduleSays(String hex) throws IOException {
        mSocket.getInputStreamFeeder().write(Command.hexStringToBytes(hex));
        mSocket.getInputStreamFeeder().flush();
        // The app's end of the pipe, read through a private field because the shadow does not
        // expose it.
        final InputStream appSide = ReflectionHelpers.getField(mSocket, "inputStream");
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                try {
                    // Done when every byte has been read and no "ibridge-connect" thread is still
                    // RUNNABLE, which is taken to mean it is handling data.
                    return appSide.available() == 0 && readersWaiting();
                } catch (IOException e) {
                    return false;
                }
            }
        });
        idle();
    }

    private static boolean readersWaiting() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("ibridge-connect".equals(thread.getName()) && thread.getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return true;
    }

    /** What the app has sent to the module since the last call, as hex. */
    protected String sent() throws IOException {
        InputStream sink = mSocket.getOutputStreamSink();
        // Reads only what is available now, so it returns an empty string when nothing was sent.
        byte[] bytes = new byte[sink.available()];
        int length = sink.read(bytes, 0, bytes.length);
        // A read of -1 at end of stream is treated as zero bytes.
        return Command.bytesToHexString(bytes, Math.max(length, 0));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
