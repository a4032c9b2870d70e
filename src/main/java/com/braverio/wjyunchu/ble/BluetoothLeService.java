/*
 * The service is bound and used through LocalBinder, and initialize must return true before any
 * other call, because the adapter field is used with no null check. A scan broadcasts each result
 * with its name, address and RSSI. connect holds one GATT connection at a time, and its callbacks
 * broadcast the connection state, service discovery and notified data. Commands reach the lock
 * through sendText or function_data, which write to characteristics looked up on the current
 * connection, so nothing is sent before the services are discovered. Every broadcast is limited to
 * this app's package.
 */
package com.braverio.wjyunchu.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Scans for Bluetooth LE door locks and talks to the JDY module of a type "03" lock: commands go as
 * hex text to its data characteristic, its replies come back as hex text. Everything it learns
 * goes out as broadcasts within the app (OpenDoorUtil listens).
 */
public class BluetoothLeService extends Service {

    /**
     * Receivers filter on these action names. Device results carry the extras "name", "address"
     * and "rssi", and data carries EXTRA_DATA.
     */
    public static final String ACTION_BLUETOOTH_DEVICE = "com.braverio.wjyunchu.ACTION_BLUETOOTH_DEVICE";
    public static final String ACTION_SCAN_FINISHED = "com.braverio.wjyunchu.ACTION_SCAN_FINISHED";
    public static final String ACTION_GATT_CONNECTED = "com.braverio.wjyunchu.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.braverio.wjyunchu.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.braverio.wjyunchu.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.braverio.wjyunchu.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.braverio.wjyunchu.EXTRA_DATA";

    /** The JDY module's service, its data (commands and replies) and function characteristics. */
    public static final UUID UUID_JDY_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_JDY_DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_JDY_FUNCTION = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * The timers of scanLeDevice run on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    /**
     * The address of gatt; connect compares against it to decide whether the open connection can
     * be reused.
     */
    private String gattAddress;
    private boolean scanning;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /**
     * Asks the adapter to turn on when needed. The request does not wait, so the state returned
     * right after enabling may still be false.
     */
    public boolean enableBluetooth(boolean enable) {
        if (enable && !adapter.isEnabled()) {
            adapter.enable();
        }
        return adapter.isEnabled();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void scanLeDevice(boolean enable) {
        scanLeDevice(enable, false, 0);
    }

    /** Starts (for periodMs, then stops by itself, broadcasting ACTION_SCAN_FINISHED when told) or stops a scan. */
    public void scanLeDevice(boolean enable, final boolean reportEnd, int periodMs) {
        // The scanner is null while Bluetooth is off, and then the call does nothing.
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        // Dropping pending callbacks gives a new scan its full period, and a stop called by hand
        // cancels the timer, so ACTION_SCAN_FINISHED is sent only when a period runs out.
        handler.removeCallbacksAndMessages(null);
        if (enable) {
            scanning = true;
            scanner.startScan(scanCallback);
            // After periodMs, for example 5000, the scan stops through the stop branch and, with
            // reportEnd, its end is broadcast.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanLeDevice(false);
                    if (reportEnd) {
                        broadcast(new Intent(ACTION_SCAN_FINISHED));
                    }
                }
            }, periodMs);
        } else {
            scanning = false;
            scanner.stopScan(scanCallback);
        }
    }

    /**
     * Sends one broadcast per result. A device seen again is reported again, so receivers may get
     * the same address many times.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Intent intent = new Intent(ACTION_BLUETOOTH_DEVICE);
            intent.putExtra("name", result.getDevice().getName());
            intent.putExtra("address", result.getDevice().getAddress());
            intent.putExtra("rssi", result.getRssi());
            broadcast(intent);
        }
    };

    public boolean connect(String address) {
        // For the same address as the open connection, the existing gatt reconnects instead of a
        // new one being opened.
        if (gatt != null && address.equals(gattAddress)) {
            return gatt.connect();
        }
        // Any other connection is closed first, so at most one gatt is held.
        disconnect(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gattAddress = address;
        // autoConnect is false, so the connection is tried directly rather than waited for in the
        // background.
        gatt = device.connectGatt(this, false, gattCallback);
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Disconnects; with close, also lets the connection go, so the next connect starts afresh. */
    public void disconnect(boolean close) {
        // Without close, gatt and its address stay, so a later connect to the same address reuses
        // them.
        disconnect();
        if (close && gatt != null) {
            gatt.close();
            gatt = null;
            gattAddress = null;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // These callbacks run off the main thread. A connection leads straight to service
            // discovery, whose result arrives in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // A failed discovery sends nothing, so listeners hear only of services they can use.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            // The value goes out as upper-case hex, two digits per byte: the bytes 0x0A, 0xFF give
            // "0AFF".
            intent.putExtra(EXTRA_DATA, toHex(characteristic.getValue()));
            broadcast(intent);
        }
    };

    public List<BluetoothGattService> getSupportedGattServices() {
        return gatt == null ? null : gatt.getServices();
    }

    /** How many of the JDY module's two characteristics (data, function) the services hold. */
    public int get_connected_status(List<BluetoothGattService> services) {
        int found = 0;
        // services must not be null, and getSupportedGattServices gives null when there is no
        // connection. A result of 2 means both characteristics are present.
        for (BluetoothGattService service : services) {
            if (UUID_JDY_SERVICE.equals(service.getUuid())) {
                if (service.getCharacteristic(UUID_JDY_DATA) != null) found++;
                if (service.getCharacteristic(UUID_JDY_FUNCTION) != null) found++;
            }
        }
        return found;
    }

    /** Turns the lock's replies on the data characteristic on or off. */
    public void enable_JDY_ble(boolean enable) {
        BluetoothGattCharacteristic data = characteristic(UUID_JDY_DATA);
        if (data != null) {
            // Sets notification on the local GATT object for the data characteristic; notified
            // values then arrive in onCharacteristicChanged.
            gatt.setCharacteristicNotification(data, enable);
        }
    }

    public void function_data(byte[] bytes) {
        write(characteristic(UUID_JDY_FUNCTION), bytes);
    }

    /** Sends a command given as hex text, e.g. "EEA1...00ED". */
    public void sendText(String hex) {
        // Each byte takes two hex digits: "EEA1ED" gives the three bytes 0xEE, 0xA1, 0xED. An odd
        // last digit is left out, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        write(characteristic(UUID_JDY_DATA), bytes);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        // This is null while not connected or before the JDY service is found, and then write
        // drops the bytes without notice.
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID_JDY_SERVICE);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void write(BluetoothGattCharacteristic characteristic, byte[] bytes) {
        if (characteristic != null) {
            characteristic.setValue(bytes);
            gatt.writeCharacteristic(characteristic);
        }
    }

    private void broadcast(Intent intent) {
        // setPackage keeps the broadcast inside this app, so other apps cannot receive it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }
}
