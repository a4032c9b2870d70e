/*
 * Checks shaking the phone to open a door from the community home. setUp reuses CommunityTest's
 * preparation, adds an accelerometer through Robolectric's sensor shadow and sets the
 * bluelock.locks system property. openHome logs in, sets the village and resident id, builds
 * CommunityMainActivity and waits for its Bluetooth scan; lockFound feeds a scan result to every
 * scan callback; shake sends one strong accelerometer reading. The tests cover a lock opened with
 * its password, a Bluetooth lock answering over GATT, no doors near, and auto-open switched off.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.CommunityTest.login;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;

import com.braverio.wjyunchu.activity.CommunityMainActivity;
import com.braverio.wjyunchu.ble.BluetoothLeService;
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.store.CommunityStore;
import com.braverio.wjyunchu.store.GPSStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.time.Duration;

/** Shake to open a door from the community home; the DH SDK stand-in and Robolectric's Bluetooth play the locks. */
@RunWith(AppTestRunner.class)
public class OpenDoorTest {

    /**
     * Fresh per test, set in setUp.
     */
    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        // Reuses CommunityTest's own preparation by calling it on a new instance.
        new CommunityTest().bleServiceAndFreshDoorUtil();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A shadow accelerometer is created and registered, so the app's sensor lookup finds one.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // System properties are JVM-wide, so each setUp sets this again; one test empties it.
        System.setProperty("bluelock.locks", "A1B2C3D4:12345678");
    }

    private static ShadowBluetoothLeScanner scanner() {
        // May throw NullPointerException while the adapter has no scanner yet; openHome checks for
        // null before calling it.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /** The user's community home in village 1, once the doors have arrived and a scan runs. */
    private void openHome(String phone, String password) throws Exception {
        login(phone, password);
        // The village and resident id are set before the activity is built so its first load asks
        // for their doors.
        SHTApp.village_id = "1";
        CommunityStore store = new CommunityStore(RuntimeEnvironment.getApplication());
        store.putString("pigcms_id", "101");
        store.commit();
        Robolectric.buildActivity(CommunityMainActivity.class).setup();
        // The activity is ready once the adapter has a scanner and at least one scan callback is
        // registered.
        waitFor(() -> BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() != null
                && !scanner().getScanCallbacks().isEmpty());
    }

    /** A lock within reach answers the scan. */
    private BluetoothDevice lockFound(String name, String mac) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        for (ScanCallback callback : scanner().getScanCallbacks()) {
            // Callback type 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES; the result has RSSI −50,
            // no scan record and timestamp 0.
            callback.onScanResult(1, new ScanResult(device, null, -50, 0));
        }
        // Idling lets the app's handling of the scan result run before the shake.
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    private void shake() {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30, 30, 30}).setTimestamp(1).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aShakeOpensTheSdkLockWithItsPassword() throws Exception {
        openHome("13800000001", "123456");
        lockFound("05A1B2C3D4", "AA:BB:CC:DD:EE:01");
        shake();
        // A shake near a lock asks first; nothing opens until the user confirms.
        InteractiveDialog ask = (InteractiveDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.interactive_ok).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("开门成功！", ShadowToast.getTextOfLatestToast());
        // The opened door's id is kept in SHTApp.door_id.
        assertEquals("1", SHTApp.door_id);
    }

    @Test
    public void aShakeOpensTheBluetoothLockAndShakingWorksAgainAfterwards() throws Exception {
        openHome("13800000001", "123456");
        BluetoothDevice device = lockFound("JDY08-BLOCK-00001", "C0:FF:EE:00:00:01");
        shake();
        InteractiveDialog ask = (InteractiveDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.interactive_ok).performClick();
        // Confirming makes the app connect to the lock over GATT; the test waits for that
        // connection.
        waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());

        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService jdy = new BluetoothGattService(BluetoothLeService.UUID_JDY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(BluetoothLeService.UUID_JDY_DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        jdy.addCharacteristic(data);
        jdy.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.UUID_JDY_FUNCTION,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The lock's service and its two characteristics are offered for discovery before the
        // connection is reported.
        shadowOf(gatt).addDiscoverableService(jdy);
        shadowOf(gatt).notifyConnection("C0:FF:EE:00:00:01");
        // Three seconds let discovery and the app's write run. The written bytes are read as an
        // unsigned BigInteger and printed as two hex digits a byte, zero-padded to the full
        // length.
        idleFor(3000);
        // The 8-character password goes digit by digit, each after a "0", twice.
        assertEquals("EEA1" + "0103050709000204" + "0103050709000204" + "00ED",
                String.format("%0" + 2 * shadowOf(gatt).getLatestWrittenBytes().length + "X",
                        new BigInteger(1, shadowOf(gatt).getLatestWrittenBytes())));

        data.setValue(new byte[]{(byte) 0xEE, (byte) 0xB2, 0x01});
        // The lock's answer is delivered as a notification on the data characteristic through the
        // app's own GATT callback.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("开门成功！", ShadowToast.getTextOfLatestToast());
        // The Bluetooth lock records door id 2.
        assertEquals("2", SHTApp.door_id);

        // Five seconds of looper time pass before the next shake.
        idleFor(5000);
        shake();
        // The same dialog object shows again for the second shake.
        assertTrue(ask.isShowing());
    }

    @Test
    public void aShakeWithNoDoorsNearTellsTheUser() throws Exception {
        // An empty property leaves no locks configured.
        System.setProperty("bluelock.locks", "");
        openHome("13800000001", "123456");
        // The community home opened again listens to shakes once, not twice.
        SensorEventListener first = shadowOf(sensors).getListeners().get(0);
        Robolectric.buildActivity(CommunityMainActivity.class).setup();
        waitFor(() -> shadowOf(sensors).getListeners().stream().anyMatch(l -> l != first));
        shake();
        assertEquals("未发现门禁设备！", ShadowToast.getTextOfLatestToast());
        // Exactly one toast shows that the shake was handled once.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aShakeDoesNothingWhenAutoOpenIsSwitchedOff() throws Exception {
        GPSStore gps = new GPSStore(RuntimeEnvironment.getApplication());
        // The switch is stored as off before the home opens.
        gps.putBoolean("isOpenAutoLock", false);
        gps.commit();
        openHome("13800000001", "123456");
        lockFound("05A1B2C3D4", "AA:BB:CC:DD:EE:01");
        shake();
        assertNull(ShadowDialog.getLatestDialog());
        // No dialog and no toast: the shake is ignored even with a lock in reach.
        assertNull(ShadowToast.getLatestToast());
    }
}
