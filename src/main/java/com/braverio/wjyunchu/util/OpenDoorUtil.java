/*
 * Drives shake-to-open door unlocking over Bluetooth LE. getDoorList loads the user's lock list,
 * then initShackAndBlueLock sets up the BlueLockPub library and a ShakeListener and binds
 * BluetoothLeService. Scan results arrive as broadcasts and as library callbacks, are filtered
 * against the lock list, and are kept in a map ordered by RSSI. A shake with at least one known
 * device sends an app broadcast, and positive() then opens the strongest device: through the
 * library for type "05", or by connecting and writing text commands over the bound service for
 * type "03", with mHandler messages sequencing each step. Outcomes are posted as OpenDoorStatus
 * events on EventBus, and shaking is re-armed TIMEREACT ms later.
 */
package com.braverio.wjyunchu.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.ble.BluetoothLeService;
import com.braverio.wjyunchu.events.OpenDoorStatus;
import com.braverio.wjyunchu.events.ShowOpenDoorImg;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.LockModel;
import com.braverio.wjyunchu.store.GPSStore;
import com.braverio.wjyunchu.userdefineview.ShakeListener;

import de.greenrobot.event.EventBus;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * As a BlueLockPubCallBack, only scanDeviceCallBack and openCloseDeviceCallBack have bodies; every
 * other library callback is a no-op. As an OnShakeListener it reacts through onShake.
 */
public class OpenDoorUtil implements BlueLockPubCallBack,ShakeListener.OnShakeListener {
    /**
     * The application context, so the receiver registration and service binding are not tied to
     * any activity.
     */
    private Context context;
    /**
     * Replaced as a whole on each successful list load. Devices are matched against door_device_id
     * by substring, so an entry can cover several scanned ids.
     */
    public List<LockModel> lockList;
    /**
     * While true, onShake returns at once and no open flow starts.
     */
    public boolean isPause;
    private ActionUtil actionUtil;
    private ShakeListener mShakeListener;
    private BlueLockPub blueLockPub;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Most handler cases call it
     * without a null check, so they assume the service is still bound.
     */
    private BluetoothLeService mBleService;
    /**
     * Scratch fields for the search loop in updateDeviceMap; their values after a call are simply
     * the last entry examined.
     */
    private LEDevice mLEDevice;
    private String mLEDeviceId;
    /**
     * Set by positive() from the matched lock. Cases 69, 70 and 71 read its first 8 characters, so
     * it must be at least 8 long or substring throws.
     */
    private String passWordString;
    private GPSStore gpsStore;
    /**是否开启自动开锁
     * **/
    private boolean isOpenAutoLock;
    private static final int STOPSCAN=1;//结束扫描
    private static final int STARTSHAKE=2;//开始摇一摇的
    /**
     * Posted 7000 ms after a library open. It is removed by openCloseDeviceCallBack, so it only
     * fires when the lock never answers.
     */
    private static final int TIMEOUT = 3;
    /**
     * Handled by the literal case 5 in mHandler; it triggers a fresh scan after an open attempt.
     */
    private static final int RESCAN = 5;
    private static final String TAG="getDoorListNew";
    long startTime;//请求开始时间
    /**
     * Delay in ms before shaking is re-armed after any shake outcome.
     */
    private static final int TIMEREACT = 5000;

    private static final int TIMEOUTTIMEREACT = 7000;//超时响应时间
    /**
     * Scan length in ms, passed to scanLeDevice on each scan start.
     */
    private static final int scanTime = 10000;
    private static final boolean ENABLED = true;
    private static OpenDoorUtil openDoorUtil;
    /**
     * Lazily creates one shared instance on first call and returns it afterwards.
     */
    public static OpenDoorUtil getInstance(){
        if (openDoorUtil == null){
            openDoorUtil = new OpenDoorUtil();
        }
        return openDoorUtil;
    }
    /**
     * Construction only prepares state; nothing is scanned, bound or registered until getDoorList
     * leads to initShackAndBlueLock.
     */
    public OpenDoorUtil(){
        context = SHTApp.getInstance().applicationContext;
        actionUtil = ActionUtil.getInstance();
        mShakeListener = null;
        gpsStore =new GPSStore(context);
        isPause=false;
        connect_status_bit = false;
        isBindService = false;
        // Descending key order puts the strongest signal first: keys -40 and -70 compare as (-40)
        // - (-70) = 30 > 0 for o1=-70, so -40 iterates first. Keys are RSSI values, so two devices
        // with equal RSSI share one key and the later put replaces the earlier.
        LEDeviceMap = new TreeMap<Integer, LEDevice>(
                new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o2 - o1;
                    }
                }
        );
    }
    /**
     * Returns the live device map itself, so callers see later scan updates.
     */
    public Map getMap(){
        return LEDeviceMap;
    }
    /**
     * 初始化摇一摇，蓝牙开锁功能
     */
    public void initShackAndBlueLock() {
        // Re-created and re-attached on every list load so the library's results reach
        // scanDeviceCallBack and openCloseDeviceCallBack.
        blueLockPub = BlueLockPub.bleLockInit(context);
        blueLockPub.setResultCallBack(this);
        // The door list comes again each time the community home opens: one listener at a time.
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        mShakeListener = new ShakeListener(context);
        mShakeListener.setOnShakeListener(this);
        // isBindService turns true only after the service has connected and initialized; until
        // then each call goes to doBindService, which binds only once, instead of scanning.
        if (!isBindService) {
            doBindService();
        }else{
            scanDevice();
        }
    }
    /**
     * 扫描设备
     */
    private void scanDevice(){
        // Does nothing when the service is not bound yet or a scan is already running, so repeated
        // shakes and rescans never stack scans.
        if (mBleService != null ){
            if (!mBleService.isScanning()){
                mBleService.scanLeDevice(true, true, scanTime);
            }
        }
    }
    /**
     * 获取门禁列表
     */
    private Context contextNew;
    /**
     * Entry point for a screen that shows the door-open feature; contextNew is the context later
     * used for Toast.
     */
    public void getDoorList(Context contextNew) {
        // Toast uses this context, so it must be set before initShackAndBlueLock runs.
        this.contextNew = contextNew;
        // Defaults to enabled when the preference was never saved; onShake reads it again on each
        // shake.
        isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        // A list from an earlier load lets the open-door image show at once, before the new
        // request finishes.
        if (lockList != null && lockList.size() != 0) {
            EventBus.getDefault().post(new ShowOpenDoorImg());
        }
        // Without a login ticket nothing is requested, and the shake and Bluetooth setup never
        // starts.
        if (SHTApp.ticket != null && !SHTApp.ticket.equals("")) {
            actionUtil.getLockList();
            actionUtil.setLanYa(new InterFaces.interGetListForLanYa() {
                @Override
                public void success(List lockLists) {
                    // Only a successful load triggers initShackAndBlueLock; on failure the
                    // previous list and setup stay as they were.
                    lockList = lockLists;
                    initShackAndBlueLock();
                    EventBus.getDefault().post(new ShowOpenDoorImg());
                }

                @Override
                public void faild() {
                }
            });
        }
    }
    /**
     * 获取锁列表http请求
     */
    private void getDoorListNew() {
        startTime = System.currentTimeMillis();
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest doorRequest = new VolleyRequest(
                Request.Method.POST, UrlUtil.getLockList(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        lockList = ParserUtil.getLockList(response);
                        initShackAndBlueLock();
                        EventBus.getDefault().post(new ShowOpenDoorImg());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("Device-Id", SHTApp.getInstance().deviceUuid);
                param.put("app_type", "2");
                param.put("app_version", SHTApp.getInstance().versionCode + "");
                param.put("ticket", SHTApp.getInstance().ticket);
                return param;
            }
        };
        doorRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(doorRequest);
    }
    /**
     * 绑定服务
     */
    private void doBindService() {
        // mIsBind blocks a second bind and a second receiver registration until
        // onServiceDisconnected clears it.
        if (mIsBind) {
            return;
        }
        mIsBind = true;
        Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; scanning begins only once
        // serviceConnection reports the connection.
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerBoradcastReceiver();
    }
    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.braverio.wjyunchu.ACTION_BLUETOOTH_DEVICE");
        filter.addAction("com.braverio.wjyunchu.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.braverio.wjyunchu.ACTION_SCAN_FINISHED");
        filter.addAction("ERRORMAC");
        filter.addAction("com.braverio.wjyunchu.ACTION_GATT_CONNECTED");
        filter.addAction("com.braverio.wjyunchu.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.braverio.wjyunchu.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.braverio.wjyunchu.ACTION_DATA_AVAILABLE");
        // From Android 13 a flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering these custom actions, while system broadcasts such as ACTION_STATE_CHANGED
        // still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, filter);
        }
    }
    /**
     * Reverse of isExit: returns the first lock id found inside the given id. It needs lockList to
     * be non-null.
     */
    public String getDeviceId(String deviceId) {
        if (lockList.size() != 0) {
            for (LockModel lm : lockList) {
                if (deviceId.contains(lm.door_device_id)) {
                    return lm.door_device_id;
                }
            }
        }
        return null;
    }
    /**
     * 截取
     */
    private String getId(String deviceId) {
        // Takes the 8 characters at indexes 2 to 9, dropping the two-character type prefix: a name
        // "05" followed by "ABCDEFGH" gives "ABCDEFGH". Names shorter than 10 give null, and the
        // caller then ignores the device.
        if (deviceId == null || deviceId.length() < 10) {
            return null;
        }
        return deviceId.substring(2, 10);
    }
    boolean connect_status_bit;
    private void displayData(String data) {
        // On EEB201 every pending handler message is cleared, including connect retries and the
        // delayed open command, before disconnecting, rescanning in 500 ms, re-arming shaking after
        // TIMEREACT and posting status 0.
        if (data.contains("EEB201")) {
            mHandler.removeMessages(40);
            mHandler.removeMessages(69);
            mHandler.removeCallbacksAndMessages(null);
            mBleService.disconnect(true);
            mHandler.sendEmptyMessageDelayed(RESCAN, 500);
            mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
            EventBus.getDefault().post( new OpenDoorStatus(0 , null)  );
            //开门成功
        }else if (data.contains("EEB200")){
            // openTimes is reset to 0 by openDoor. The first two EEB200 replies raise it to 1 and
            // then 2; the third finds it above 1 and disconnects.
            if ( openTimes > 1 ) {
                mBleService.disconnect();
                return;
            }
            openTimes++;
            //密码不对
            StringBuffer openPassword = new StringBuffer();
            for (int i = 0; i < 8; i++) {
                openPassword.append("0");
            }
        }
    }
    /**
     * 展示蓝牙GATT服务
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // Runs after service discovery. Once get_connected_status reports 2 or more, it chooses
        // the command path after a 500 ms delay.
        if (gattServices == null)
            return;
        if (gattServices.size() > 0) {
            if (mBleService.get_connected_status(gattServices) >= 2) {
                // If the GATT link reported connected, the pending reconnect messages 100 and 101
                // are cancelled and case 70 runs. Otherwise case 71 sends the open command alone.
                if (connect_status_bit){
                    mHandler.removeMessages(100);
                    mHandler.removeMessages(101);
                    mHandler.sendEmptyMessageDelayed(70, 500);
                }else{
                    mHandler.sendEmptyMessageDelayed(71, 500);
                }
            }
        }
    }
    /**
     * ble service
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The GATT connect and disconnect actions only flip connect_status_bit, which
            // displayGattServices reads to choose between cases 70 and 71.
            String action = intent.getAction();
            if (intent.getAction().equals("com.braverio.wjyunchu.ACTION_BLUETOOTH_DEVICE")) {
                LEDevice displayDevice = new LEDevice();
                String lockName = intent.getStringExtra("name"); // 获取信息
                String lockAddress = intent.getStringExtra("address");
                // Default id is the MAC without colons plus "BLOCK": 12 hex digits and 5 letters,
                // 17 characters. Type "03" devices keep this id.
                displayDevice.setDeviceId(lockAddress.replaceAll(":", "") + "BLOCK");
                if (!TextUtils.isEmpty(lockName)){
                    // Names starting with "05" or "0C" become type "05", and their id is taken
                    // from the name instead of the MAC.
                    if (lockName.startsWith("05") || lockName.startsWith("0C")) {
                        displayDevice.setDeviceType("05");
                        String getStrId = getId(lockName);
                        if (TextUtils.isEmpty(getStrId)) {
                            return;
                        }
                        displayDevice.setDeviceId(getStrId);
                    } else {
                        // Any other name must be exactly 17 characters and contain "BLOCK", or the
                        // device is skipped.
                        if (lockName.length() != 17 || !lockName.contains("BLOCK")) {
                            return;
                        }
                        displayDevice.setDeviceType("03");
                    }
                    displayDevice.setDeviceAddr(lockAddress);

                    displayDevice.setDeviceName(lockName);
                    displayDevice.setRssi(

                            intent.getIntExtra("rssi", 0));
                    // The device is only stored if isExit finds it in the lock list.
                    updateDeviceMap(displayDevice, intent.getIntExtra("rssi", 0));
                }
            } else if ("com.braverio.wjyunchu.ACTION_GATT_CONNECTED".equals(action)) {
                //连接成功
                connect_status_bit = true;
            } else if ("com.braverio.wjyunchu.ACTION_GATT_DISCONNECTED".equals(action)) {
                //连接断开
                connect_status_bit = false ;
            } else if ("com.braverio.wjyunchu.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                //显示ble gatt service
                displayGattServices(mBleService.getSupportedGattServices());
            } else if ("com.braverio.wjyunchu.ACTION_DATA_AVAILABLE".equals(action)) {
                displayData(intent.getStringExtra("com.braverio.wjyunchu.EXTRA_DATA"));
            }
        }
    };
    /**
     * 绑定服务
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // initialize must succeed before Bluetooth is enabled and a scan starts. isBindService
            // turns true even when enableBluetooth fails, so later list loads go straight to
            // scanDevice.
            mBleService = ((BluetoothLeService.LocalBinder) service).getService();
            if (mBleService.initialize()) {
                if (mBleService.enableBluetooth(true)) {
                    scanDevice();
                }
                isBindService = true;
            } else {
                // Shown through contextNew, so getDoorList must have run first.
                Toast("该设备不支持ble蓝牙！");
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing mIsBind lets the next initShackAndBlueLock bind again.
            mBleService = null;
            mIsBind = false;
        }
    };
    boolean isBindService;

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that constructs this object.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STARTSHAKE: // 开始摇一摇
                    // The only place shaking is restarted. Each outcome path schedules STARTSHAKE,
                    // because onShake and the displayData success branch stop or pause it.
                    if (mShakeListener != null){
                        mShakeListener.start();
                    }
                    break;
                case STOPSCAN://结束扫描
                    if (mBleService != null) {
                        mBleService.scanLeDevice(false);
                    }
                    if (LEDeviceMap.isEmpty()){
                        if (mShakeListener != null) {
                            mShakeListener.stop();
                        }
                    }
                    break;
                // Reached only if the library gave no open result within TIMEOUTTIMEREACT, and
                // reported as status -1.
                case TIMEOUT://门禁关闭超时响应
                    //开锁超时
                    EventBus.getDefault().post( new OpenDoorStatus(-1 , null)  );
                    break;
                case 40:
                    //蓝牙超时
                    Toast("开门超时，请重试!");
                    mBleService.disconnect();
                    break;
                // Connect retry chain for macStringNew: openDoor queues 100 after 2000 ms, and 100
                // connects again and queues 101 after 1000 ms. displayGattServices removes both
                // once the link is up.
                case 100:
                    mBleService.connect(macStringNew);
                    sendEmptyMessageDelayed(101, 1000);
                    break;
                case 101:

                    mBleService.connect(macStringNew);
                    mBleService.connect(macStringNew);
                    break;
                case 66:

                    mBleService.connect(macStringNew);
                    break;
                // Each of the 8 password characters gets a "0" in front, so "12345678" becomes
                // "0102030405060708". The command is "EEA1", that string twice, and "00ED".
                case 69://一键开锁
                    // 密码每一位前补 "0"
                    StringBuffer oPassword = new StringBuffer();
                    for (int i = 0; i < 8; i++) {
                        oPassword.append("0");
                        oPassword.append(passWordString.substring(i, i + 1));
                    }
                    if (mBleService != null) {
                        String settingCmd = "EEA1" + oPassword.toString() + oPassword.toString() + "00ED";
                        mBleService.sendText(settingCmd);
                    }
                    break;
                // Sent from the connected path. The two 100 ms sleeps block the handler thread
                // between the three writes, which keeps them apart in time.
                case 70://门禁
                    removeMessages(100);
                    mBleService.enable_JDY_ble(true);
                    try{
                        Thread.currentThread().sleep(100);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    byte[] data_one = { (byte) 0xe7, (byte) 0xf6};
                    mBleService.function_data(data_one);
                    try{
                        Thread.currentThread().sleep(100);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    StringBuffer psd = new StringBuffer();
                    for (int i = 0; i < 8; i++) {
                        psd.append("0");
                        psd.append(passWordString.substring(i, i + 1));
                    }
                    if (mBleService != null) {
                        // Command layout: "EEA2", the lock MAC without colons, the zero-padded
                        // password, then a fixed tail.
                        String settingCmd = "EEA2" + macStringNew.replaceAll(":", "") + psd + "091015ED";
                        mBleService.sendText(settingCmd);
                    }
                    // The EEA1 command from case 69 follows 2000 ms later; both cases 70 and 71
                    // end this way.
                    sendEmptyMessageDelayed(69, 2000);
                    break;
                // Path taken when services are found but connect_status_bit is false; sends EEA1
                // at once, and case 69 repeats it 2000 ms later.
                case 71://门禁
                    StringBuffer oppsd = new StringBuffer();
                    for (int i = 0; i < 8; i++) {
                        oppsd.append("0");
                        oppsd.append(passWordString.substring(i, i + 1));
                    }
                    if (mBleService != null) {
                        String settingCmd = "EEA1" + oppsd.toString() + oppsd.toString() + "00ED";
                        mBleService.sendText(settingCmd);
                    }
                    sendEmptyMessageDelayed(69, 2000);
                    break;
                // Value of RESCAN. Scheduled 500 ms after a success so the device map is
                // refreshed.
                case 5:
                    scanDevice();
                    break;
            }
        }
    };

    /**
     * Counts EEB200 replies for the current openDoor call.
     */
    private int openTimes = 0;
    /**
     * Uses contextNew, which getDoorList sets, not the application context.
     */
    private void Toast(String strToip) {
        Toast.makeText(contextNew, strToip, Toast.LENGTH_SHORT).show();
    }
    /**
     * Key is RSSI and value the device. updateDeviceMap keeps at most one entry per device id.
     */
    private Map<Integer, LEDevice> LEDeviceMap;
    @Override
    public void scanDeviceCallBack(LEDevice leDevice, int status, int rssi) {
        if (!leDevice.getDeviceType().equals("05")){
            return;
        }
        updateDeviceMap(leDevice, rssi);
    }
    /**
     * 该门是否存在于门禁列表中
     */
    private boolean isExit(LEDevice leDevice){
        // True when any lock's door_device_id contains the scanned id. An empty or missing lock
        // list matches nothing, so no device is stored before the list loads.
        if (lockList!=null && lockList.size()!=0) {
            if (leDevice!=null) {
                for (LockModel lm : lockList) {
                    String str = leDevice.getDeviceId();
                    if (lm.door_device_id.contains(leDevice.getDeviceId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * 更新扫描到的设备信息
     */
    private synchronized void updateDeviceMap(LEDevice leDevice,
                                              int rssi) {
        // Synchronized on this, the same lock positive() takes to read the map, so a reading never
        // meets a half-done update.
        if (!isExit(leDevice)){
            return;
        }
        // Removes the old entry whose id ends with this device's id before re-adding it under its
        // new RSSI, so a moving device doesn't appear twice. For example, a device at -60 that is
        // seen again at -55 ends up only under -55.
        Iterator iter = LEDeviceMap.keySet().iterator();
        while (iter.hasNext()) {
            int rssiKey = (Integer) iter.next();
            mLEDevice = LEDeviceMap.get(rssiKey);
            if (mLEDevice != null) {
                mLEDeviceId = mLEDevice.getDeviceId();
                if (mLEDeviceId.endsWith(leDevice.getDeviceId())) {
                    LEDeviceMap.remove(rssiKey);
                    break;
                }
            }
        }
        LEDeviceMap.put( rssi, leDevice );
    }
    /**
     * 根据蓝牙设备id获取密码
     */
    private String getPassWord(String lockId) {
        // Returns the first lock whose door_device_id contains lockId, or null when none matches
        // or the list is empty.
        if (lockList != null && lockList.size() != 0) {
            int size = lockList.size();
            for (int i = 0; i < size; i++) {
                LockModel longLockInfo = lockList.get(i);
                if (longLockInfo.door_device_id
                        .contains(lockId)) {
                    // Also records the matched door_id on the app object, as a side effect for
                    // whatever later uses it.
                    SHTApp.getInstance().door_id = longLockInfo.door_id;
                    return longLockInfo.door_psword;
                }
            }
        }
        return null;
    }
    /**
     * 摇一摇回调方法
     */
    @Override
    public void onShake() {
        // Skipped entirely while paused or while auto-open is turned off in the preference.
        if (isPause){
            return;
        }
        isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        if (!isOpenAutoLock){
            return;
        }
        // No known device: a new scan starts, the user is told, and shaking pauses for TIMEREACT
        // ms so one shake cannot fire repeatedly.
        if (LEDeviceMap.isEmpty()){
            scanDevice();
            Toast.makeText(context, "未发现门禁设备！", Toast.LENGTH_SHORT).show();
            mShakeListener.stop();
            mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
        }else{
            Intent openDoor;
            // The broadcast action depends on whether the user came from the community screen, so
            // the matching screen can ask for confirmation.
            if (SHTApp.getInstance().isComeFromCommunity) {
                openDoor = new Intent(
                        "com.braverio.wjyunchu.opendooor.huidiaoforcommunity");
            } else {
                openDoor = new Intent(
                        "com.braverio.wjyunchu.opendoor.huidiao");
            }


            // Shaking stays stopped here; nagative and positive re-arm it after TIMEREACT.
            mShakeListener.stop();
            context.sendBroadcast(openDoor);
        }
    }

    /**
     * Needs a bound service; macStringNew is set here and later read by cases 100, 101 and 70.
     */
    public void openDoor(LEDevice LD) {
        macStringNew = LD.getDeviceAddr();
        openTimes = 0;
        mBleService.connect(macStringNew);
        // If the link is not up 2000 ms later, case 100 retries the connect.
        mHandler.sendEmptyMessageDelayed(100,2000);
    }
    /**
     * Runs on a new thread so the lookups and library call stay off the caller's thread. Every
     * path except a missing password schedules STARTSHAKE.
     */
    public void positive() {
        //确定
        //开锁
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean found = false;
                LEDevice device = null;
                // Takes only the first key, which is the strongest RSSI thanks to the descending
                // comparator, and holds the lock just long enough to copy that device out.
                synchronized (OpenDoorUtil.this) {
                    Set<Integer> set = LEDeviceMap.keySet();
                    Iterator<Integer> iterator = set.iterator();
                    if (iterator.hasNext()) {
                        found = true;
                        int rssi = iterator.next();
                        if (LEDeviceMap.isEmpty()) {
                            return;
                        }
                        device = LEDeviceMap.get(rssi);
                    }
                }
                if (found) {
                    if (device != null) {

                        String deviceId = device.getDeviceId();

                        passWordString = getPassWord(deviceId);
                        // A device with no matching lock entry ends the attempt without re-arming
                        // shaking.
                        if (passWordString == null) {
                            return;
                        }
                        // Type "03" locks are opened through this class's own command sequence;
                        // the rest go through the library call.
                        if (device.getDeviceType().equals("03")) {
                            //新蓝牙锁
                            openDoor(device);
                            mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                        } else {
                            mHandler.sendEmptyMessageDelayed(0,100);
                            blueLockPub.oneKeyOpenDevice(device, device.getDeviceId(), passWordString);
                            mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                            // Cancelled by openCloseDeviceCallBack. If no result comes within 7000
                            // ms, status -1 is posted.
                            mHandler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUTTIMEREACT);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                    // Toast 需在带 Looper 的线程上显示
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "未扫描到设备！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * The user declined to open, so only shaking is re-armed after TIMEREACT ms.
     */
    public void nagative() {
        //取消
        mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
    }

    String macStringNew ;
    /**
     * Guards doBindService and is reset by onServiceDisconnected.
     */
    private boolean mIsBind;
    /*************************蓝牙开锁回调************************************************/
    @Override
    public void onBleInit(int i) {

    }

    @Override
    public void connectingDeviceCallBack(int i) {

    }

    @Override
    public void connectDeviceCallBack(int i, int i1) {

    }

    @Override
    public void disconnectDeviceCallBack(int i, int i1) {

    }

    @Override
    public void servicefoundCallBack(int i, int i1) {

    }

    @Override
    public void addPaswdAndCardKeyCallBack(int i) {

    }

    @Override
    public void adjustSensitivityCallBack(int i) {

    }

    @Override
    public void confCommunityUnitCallBack(int i) {

    }

    @Override
    public void confDeviceIdAndUnitCallBack(int i) {

    }

    @Override
    public void configServerCallBack(int i) {

    }

    @Override
    public void configWifiCallBack(int i) {

    }

    @Override
    public void configWifiHeartBeatCallBack(int i) {

    }

    @Override
    public void delCommunityUnitCallBack(int i) {

    }

    @Override
    public void delLockRecordCallBack(int i) {

    }

    @Override
    public void deletePaswdAndCardKeyCallBack(int i) {

    }

    @Override
    public void factoryTestCallBack(int i) {

    }

    @Override
    public void flashAddKeyCallBack(int i) {

    }

    @Override
    public void flashDeleteKeyCallBack(int i) {

    }

    @Override
    public void flashReadKeyWithIndexCallBack(int i) {

    }

    @Override
    public void initDevicePasswordCallBack(int i) {

    }

    @Override
    public void initLockCallBack(int i, int i1, String... strings) {

    }

    @Override
    public void modifyDeviceNamCallBack(int i) {

    }

    @Override
    public void modifyDevicePasswordCallBack(int i) {

    }

    @Override
    public void openCloseDeviceCallBack(int i, int i1, String... strings) {
        // A library result cancels the pending TIMEOUT. Status 0 also schedules a rescan after 500
        // ms, and every status is passed on unchanged in OpenDoorStatus.
        mHandler.removeMessages(TIMEOUT);
        if (i == 0) {
            mHandler.sendEmptyMessageDelayed(RESCAN, 500);
        }
        EventBus.getDefault().post( new OpenDoorStatus(i , null)  );
    }

    @Override
    public void readClockCallBack(int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void readCommunityUnitCallBack(int i, int i1, int i2, List list) {

    }

    @Override
    public void readDeviceConfigCallBack(int i, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void readDeviceConfigCallBack(int i, int i1, int i2, int i3, int i4, int i5) {

    }

    @Override
    public void readDeviceInfoCallBack(int i, String s, int i1) {

    }

    @Override
    public void readDeviceUnitCallBack(int i, String s, String s1) {

    }

    @Override
    public void readDeviceUnitCallBack(int i, String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void readGPRSAPNCallBack(int i, String s) {

    }

    @Override
    public void readInputStatusCallBack(int i, int i1) {

    }

    @Override
    public void readLockRecordCallBack(int i, int i1, int i2, List list) {

    }

    @Override
    public void readLoraLockConfCallBack(int i, int i1, int i2, int i3, int i4, int i5) {

    }

    @Override
    public void readPaswdAndCardKeyCallBack(int i, int i1, int i2, String s, int i3) {

    }

    @Override
    public void readVerInfoCallBack(int i, String s, String s1, int i1) {

    }

    @Override
    public void registeDeviceCallBack(int i) {

    }

    @Override
    public void resetDeviceCallBack(int i) {

    }

    @Override
    public void scanDeviceEndCallBack(int i) {

    }

    @Override
    public void setClockCallBack(int i) {

    }

    @Override
    public void setCustomCallBack(int i) {

    }

    @Override
    public void setDefaultDeviceCallBack(int i) {

    }

    @Override
    public void setDeviceConfigCallBack(int i) {

    }

    @Override
    public void setGPRSAPNCallBack(int i) {

    }

    @Override
    public void setLoraLockConfCallBack(int i) {

    }

    @Override
    public void setLoraSlaveListCallBack(int i) {

    }
}
