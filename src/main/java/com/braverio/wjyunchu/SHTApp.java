package com.braverio.wjyunchu;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.activity.NewKDInfoActivity;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.activity.UniversalPapTuiActivity;
import com.braverio.wjyunchu.activity.WebViewActivity;
import com.braverio.wjyunchu.model.NewGroupMerchanterModel;
import com.braverio.wjyunchu.model.NewSortModel;
import com.braverio.wjyunchu.model.TypeModel;
import com.braverio.wjyunchu.model.KDGoodsModel;
import com.braverio.wjyunchu.model.UserModel;
import com.braverio.wjyunchu.store.CommunityStore;
import com.braverio.wjyunchu.store.UpdateStore;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.FileHelper;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.braverio.wjyunchu.zb.model.ZBGoodsModel;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The application. Its static members are what the screens share: the request context sent with
 * every call, the location, the display and the logged-in user's ticket.
 */
public class SHTApp extends Application {

    private static SHTApp instance;
    private static RequestQueue httpQueue;
    public Context applicationContext;

    public static final Gson gson = new Gson();

    // request context
    public static String deviceUuid = "";
    /** The login ticket: empty means logged out. */
    public static String ticket = "";
    public static String ticketNew = "";
    public static String now_lang_value = "";
    public static String area_id = "";
    public static String area_id2 = "";
    public static String now_shop_city = "";
    public static int versionCode;
    public static String versionName = "";
    public static int BuildCode;

    // location: the device fix, and the address chosen for the shop (KD)
    public static double Lat, Log, LatKD, LogKD;
    public static String LocateName = "";
    public static String city_nameShop = "";
    public static final String[] PERMISSIONLOCATE = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    // display
    public static int screenWidth, screenHeight;
    /** The theme colours of the shop and the live screens: 0 until a screen sets its default. */
    public static int mobile_head_color, mobile_head_color_ZB;
    public static String urrency_symbol = "￥";
    public static DisplayImageOptions options_cacheOnDisc, options_cacheOnDiscWithRound, options_cacheOnDisc_HeadImg;

    // the user's phone area
    public static final String sp_userAreaposition = "userAreaposition";
    public static final String sp_userArea = "userArea";
    public static final String sp_userAreaCode = "userAreaCode";
    public static String user_area_code = "";
    public static boolean international_phone;
    public static String map_config = "";

    // community
    public static String village_id = "";
    public static int house_show_center;
    public static String house_market_name = "";
    public static boolean isComeFromCommunity;
    /** The door the last open-door attempt was for. */
    public static String door_id = "";

    // shop
    public static final Map<String, Object> storeGoodsCount = new HashMap<>();
    public static int silder_limit;
    public static boolean isHaveDiscount;
    public static boolean isSubPackage;
    public static int guess_you_like_tpye;
    /** The store list's sort orders and delivery types, shared by the home page and the shop search. */
    public static List<NewSortModel> sort_list = new ArrayList<>();
    public static List<TypeModel> type_list;
    /** The stores of the group-buy deal being shown, for AllSjActivity. */
    public static List<NewGroupMerchanterModel> sjList = new ArrayList<>();

    // live
    public static String allLiveId, allVideoId;
    public static boolean isAutherPageOpen;
    public static int AutherPageIndex;
    /** The goods picked for the live being set up, shared by the goods screens. */
    public static final List<ZBGoodsModel> zbGoodsList = new ArrayList<>();

    // version update
    public static boolean isNeedUpdateVersion;
    public static boolean isStopUpdateThread;

    // WeChat
    public static String WEIXINAPPID = "";
    public static final String platformWX = "weixin";

    public static SHTApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        httpQueue = Volley.newRequestQueue(this);
        applicationContext = getApplicationContext();
        UserStore userStore = new UserStore(this);
        deviceUuid = userStore.getString("deviceUuid", "");
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UUID.randomUUID().toString();
            userStore.putString("deviceUuid", deviceUuid);
            userStore.commit();
        }
        ticket = userStore.getString("ticket", "");
        ticketNew = ticket;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
            BuildCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The pictures are kept in the storage's "wjyunchu" folder, which the settings measure and clear.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(FileHelper.getSDPath() + "/wjyunchu"))).build());
        options_cacheOnDisc = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        options_cacheOnDiscWithRound = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10)).build();
        options_cacheOnDisc_HeadImg = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).build();
        loadConfig();
    }

    /**
     * Asks the server's config (UrlUtil.getNetInfos()) and keeps it where the screens read it: the
     * international phone, the map, the community's centre button and the newest version.
     */
    private void loadConfig() {
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getNetInfos(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject result;
                try {
                    result = new JSONObject(response).optJSONObject("result");
                } catch (JSONException e) {
                    return;
                }
                if (result == null) {
                    return;
                }
                international_phone = result.optInt("international_phone") == 1;
                map_config = result.optString("map_config");
                house_show_center = result.optInt("house_show_center");
                house_market_name = result.optString("house_market_name");
                CommunityStore communityStore = new CommunityStore(instance);
                communityStore.putString("market_url", result.optString("market_url"));
                communityStore.commit();
                String android_version = result.optString("android_version");
                UpdateStore updateStore = new UpdateStore(instance);
                updateStore.putString("android_version", android_version);
                updateStore.putString("android_version_desc", result.optString("android_version_desc"));
                updateStore.putString("android_download_url", result.optString("android_download_url"));
                updateStore.commit();
                isNeedUpdateVersion = isNewer(android_version, versionName);
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() {
                return ActionUtil.commonParams();
            }
        };
        httpQueue.add(request);
    }

    /** Whether the dotted version (as "2.0.1") is newer than the other. */
    private static boolean isNewer(String version, String than) {
        if (!version.matches("\\d+(\\.\\d+)*") || !than.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    public static RequestQueue getHttpQueue() {
        return httpQueue;
    }

    /**
     * The UI-text lookup, keyed by the Chinese text. No other language is loaded, so the text
     * comes back as it is.
     */
    public static String getForeign(String zhText) {
        return zhText;
    }

    /** The store cart: one line per product (or format) with its count, for every store visited. */
    private static final List<KDGoodsModel> kdList = new ArrayList<>();

    public static List<KDGoodsModel> getKDList() {
        return kdList;
    }

    /** The cart lines of one store with a count, as the JSON array an order or a split-bag screen reads. */
    public static String getPayParamaString(String store_id) {
        List<KDGoodsModel> lines = new ArrayList<>();
        for (KDGoodsModel model : kdList) {
            if (model.getStore_id().equals(store_id) && model.counts > 0) {
                lines.add(model);
            }
        }
        return gson.toJson(lines);
    }

    /** Keeps the logged-in user, so that the next start is logged in too. */
    public static void storeUser(UserModel model) {
        UserStore userStore = new UserStore(instance);
        userStore.putString("ticket", model.ticket);
        userStore.putString("uid", model.uid);
        userStore.putString("phone", model.phone);
        userStore.putString("nickname", model.nickname);
        userStore.putString("avatar", model.avatar);
        userStore.putString("phone_country_type", model.phone_country_type);
        userStore.commit();
    }

    /**
     * Tells the screens waiting for a login (the login screen, the community's "mine" page) how it
     * went, with "isLoginStatus".
     */
    public static void sendLandBroadcast(boolean isLoginStatus) {
        Intent intent = new Intent("com.weixin.huidiao");
        intent.putExtra("isLoginStatus", isLoginStatus);
        instance.sendBroadcast(intent);
    }

    /** Resumes or stops the push notifications (JPush). */
    public static void openOrCloseJpush(boolean open) {
        if (open) {
            JPushInterface.resumePush(instance);
        } else {
            JPushInterface.stopPush(instance);
        }
    }

    /** Opens a link the server hands out, one with no name of its own. */
    public static void handlerUrl(Context context, String url) {
        handlerUrl(context, url, null);
    }

    /**
     * Opens a link the server hands out: the errand, category and store links on their screens,
     * others in WebViewActivity. The patterns are tested in order, and the first match decides.
     * Example: "x?cat_url=abc" opens the category screen with "abc". The added offsets are the
     * marker lengths, e.g. 8 for "cat_url=".
     */
    public static void handlerUrl(Context context, String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Service publish_detail links of type 2 or 3 need a login and otherwise open the login
        // screen.
        if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent intent = new Intent(context, LoginActivity.class);
                Toast.makeText(context, SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                context.startActivity(intent);
                return;
            }
            Intent intent = new Intent(context, UniversalPapTuiActivity.class);
            context.startActivity(intent);
            return;
        }
        if (url.contains("cat_url=")) {
            int indexOf = url.indexOf("cat_url=") + 8;
            String substring = url.substring(indexOf, url.length());
            if (!TextUtils.isEmpty(substring)) {
                trunToInfoActivity(context, substring, name);
            }
        } else if (url.contains("#cat-") && !url.contains("#cat-all")) {
            int indexOf = url.indexOf("#cat-") + 5;
            String substring = url.substring(indexOf, url.length());
            if (!TextUtils.isEmpty(substring)) {
                trunToInfoActivity(context, substring, name);
            }
        } else if (url.contains("#cat-all")) {
            trunToInfoActivity(context, "all", SHTApp.getForeign("全部"));
        } else if (url.contains("&cat-url=")) {
            int indexOf = url.indexOf("&cat-url=") + 9;
            String substring = url.substring(indexOf, url.length());
            if (!TextUtils.isEmpty(substring)) {
                trunToInfoActivity(context, substring, name);
            }
        } else if (url.contains("&cat=")) {
            int indexOf = url.indexOf("&cat=") + 5;
            String substring = url.substring(indexOf, url.length());
            if (!TextUtils.isEmpty(substring)) {
                trunToInfoActivity(context, substring, name);
            }
        } else if (url.contains("#shop-")) {
            int indexOf = url.indexOf("#shop-") + 6;
            String substring = url.substring(indexOf, url.length());
            Intent intent = new Intent(context, NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", substring);
            context.startActivity(intent);
        } else if(url.contains("c=Shop") && url.contains("a=index")){
            // 店铺首页链接不跳转
        }else {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    private static void trunToInfoActivity(Context context, String cat_url, String name) {
        Intent intent = new Intent(context, NewKDInfoActivity.class);
        intent.putExtra("cat_url", cat_url);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /** The query parameters of a URL, by name. */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
