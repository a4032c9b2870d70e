/*
 * Builds the takeout home screen as a fragment: a ListView whose header holds carousels, a paged
 * icon menu, image blocks, a preference grid and filter bars, and whose rows are shops loaded page
 * by page. Loading starts with a location permission request; once a position exists (a device
 * reading from the Baidu location client or a chosen address kept in SHTApp.LatKD/LogKD), doAction
 * fetches the page layout and then getCaiNiXiHuanList fetches the shop rows. The fields cat_url,
 * sort_url, type_url, special_url, sort_id, isClickNew and page are state that each list request
 * reads, so each filter change resets page to 1 before asking again. One Handler drives carousel
 * autoplay, delayed list scrolling, footer sizing and re-enabling pull-to-refresh, while EventBus
 * events bring in permission results, GPS changes, scanned codes and shop refreshes.
 */
package com.braverio.wjyunchu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.AllShopCarActivity;
import com.braverio.wjyunchu.activity.KDChangeAddressActivity;
import com.braverio.wjyunchu.activity.KDSearchActivity;
import com.braverio.wjyunchu.activity.KDSearchActivity_DIANWAI;
import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison2;
import com.braverio.wjyunchu.adapter.KDGoodCaiAdapter;
import com.braverio.wjyunchu.adapter.KDSJNewAdapter2;
import com.braverio.wjyunchu.adapter.PreferenceAdapter;
import com.braverio.wjyunchu.adapter.TakeOutAdvAdapter;
import com.braverio.wjyunchu.adapter.TuijianAdapter;
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.events.ErWeiMaCodeEventShop;
import com.braverio.wjyunchu.events.GpsEvent;
import com.braverio.wjyunchu.events.GpsPermissionStatus;
import com.braverio.wjyunchu.events.RefreashShopEvent;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.BannerModel;
import com.braverio.wjyunchu.model.CityInFoModel;
import com.braverio.wjyunchu.model.CouponModel;
import com.braverio.wjyunchu.model.KDFirstPageResultModel;
import com.braverio.wjyunchu.model.KDFitstPageContentModel;
import com.braverio.wjyunchu.model.KDNewContentModel;
import com.braverio.wjyunchu.model.KDNewResultModel;
import com.braverio.wjyunchu.model.KDSJModel;
import com.braverio.wjyunchu.model.KDSortModel;
import com.braverio.wjyunchu.model.LocateModel;
import com.braverio.wjyunchu.model.MealCategoryFatherModel;
import com.braverio.wjyunchu.model.NewSortModel;
import com.braverio.wjyunchu.model.OneImgModel;
import com.braverio.wjyunchu.model.PreferenceModel;
import com.braverio.wjyunchu.model.RecommendFatherModel;
import com.braverio.wjyunchu.model.RecommendGoodsModel;
import com.braverio.wjyunchu.model.ShopInFoContentModel;
import com.braverio.wjyunchu.model.ShopInFoResultModel;
import com.braverio.wjyunchu.model.SliderModel;
import com.braverio.wjyunchu.model.SpecialModel;
import com.braverio.wjyunchu.model.WeatherModel;
import com.braverio.wjyunchu.newselfview.ObservableScrollView;
import com.braverio.wjyunchu.popupwindow.KDAllCategoryPopupWindow;
import com.braverio.wjyunchu.popupwindow.KDSendTypePopWindow;
import com.braverio.wjyunchu.popupwindow.KDSortPopWindow;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.qrcode.CaptureActivity;
import com.braverio.wjyunchu.store.ChooseAddressGPSStore;
import com.braverio.wjyunchu.store.GPSStore;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.userdefineview.FlowLayout;
import com.braverio.wjyunchu.userdefineview.MyGridView;
import com.braverio.wjyunchu.util.ToastUtils;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.myutilslibrary.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks and CanRefreshLayout pull-to-refresh. Network requests carry one of
 * three tags (TAG, TAG2, SEARCHTAG) so each group can be cancelled by itself, both before a new
 * request of the same kind and in onDestroy.
 */
public class NewKDFragment_NewVison extends Fragment implements OnClickListener, CanRefreshLayout
		.OnRefreshListener {

    /**
     * Sent with location permission requests made through ActivityCompat on the host activity, so
     * the result of those requests goes to that activity and not to this fragment's
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Camera request code; the camera request goes through Fragment.requestPermissions(String[],
     * int), so its result comes back to this fragment's onRequestPermissionsResult and opens the
     * scanner.
     */
    private static final int REQUEST_CODE_ASK_OPENCAMERA = 99;
    /**
     * Tag for shop-list requests; getCaiNiXiHuanList cancels everything with this tag before
     * sending, so only the newest list request can deliver rows.
     */
    private static final String TAG2 = "cainixihuan2";
	/**
	 * Tag for page-layout and store-info requests; doAction cancels everything with this tag
	 * first, which also drops a store lookup still pending from a row or preference click.
	 */
	private static final String TAG = "NewKDFragment";
	/**
	 * Tag for barcode searches; doSearch cancels the previous search before sending a new one.
	 */
	private static final String SEARCHTAG = "SEARCHTAG";
	private LinearLayout li_preference;
	MyGridView preferenceGridview;
	private TextView tv_tuoke;
	/**
	 * Page counts of the top, recommend and center carousels; the handler only advances a carousel
	 * while its count is above zero.
	 */
	private int topImgLength, topImgLengthRe, topImgLength_center;
	private ViewPager advPager = null, mvp_Ad_recommend;
	private ViewPager advPager_center = null;
	private ViewPager mymenu;
	private List<SliderModel> menuList;
	private List<View> viewList, viewList_center, viewListMain;
	private LinearLayout ll_points_recommend;
	private LinearLayout Points, Points_center, menupoints;
	/**
	 * Dot index last highlighted in each carousel and in the menu pager, so the next page change
	 * can dim it before lighting the new one.
	 */
	private int prePositionRe, prePosition = 0, prePosition_center = 0,
			prePositionMain = 0;
	/**
	 * Autoplay positions of the top and recommend carousels. The handler shows position % count
	 * and then increments; page-change listeners overwrite them with the page the user chose, so
	 * autoplay carries on from there.
	 */
	int what = 0, whatRe;
	private ImageView[] imageViews = null, imageViews_center = null;
	/**
	 * Dot size in pixels, read once in init from the margintop6 dimension and used for the
	 * carousel and menu dots.
	 */
	private int w;
	/**
	 * Autoplay gates: touch listeners clear them while a finger is down or moving on a carousel
	 * and set them on release, so the handler does not turn the page during a drag. The center
	 * carousel gets no touch listener.
	 */
	private boolean isContinue = true, isContinueRe = true, isContinue_center = true;
	private LayoutInflater inflater;
	private LinearLayout eightLayout;
	private List<MealCategoryFatherModel> category_list;
	private PreferenceAdapter preferenceAdapter;
	private View headView, footerView, li_nomoredate;
	private ListView mlistview;
	private KDSJNewAdapter2 adapter;
	private TextView tv_food_fjsj, tv_food_fjsj_fix;
	/**
	 * Page number sent with each list request; each filter change resets it to 1, a load-more
	 * increments it first, and a failed or refused load-more steps it back.
	 */
	private int page = 1;
	/**
	 * Whether the last list response reported more rows; the scroll listener pages only while it
	 * is true, and footer sizing (message 12) does nothing while it is true.
	 */
	private boolean isHasNextPag = false;
	/**
	 * Set while a load-more is in flight, so repeated idle events at the bottom of the list do not
	 * send the same page twice.
	 */
	private boolean isLoading = false;
	private View re_gouwuche;
	private CanRefreshLayout refresh;
	private RelativeLayout re_scroll, re_fix;
	private View re_no_locate_perssion;
	private ObservableScrollView scrollView;
	private TextView tv_all_c, tv_all_c2, tv_all_city, tv_all_city2, tv_near, tv_near2;
	private View img_near_arrow2, img_near_arrow, li_weather, li_search_code;
	KDAllCategoryPopupWindow mealCategoryPopupWindow;
	private KDSendTypePopWindow kdSendTypePopWindow;
	private KDSortPopWindow sortPopWindow;
	private List<NewSortModel> sort_list;
	/**
	 * Current category, sort and filter URLs and the goods-category id; each is sent with the list
	 * request only when non-empty, and onRefresh clears sort_id.
	 */
	private String cat_url, sort_url, type_url, sort_id;
	private UserStore userStore;
	private List<SpecialModel> special_list;
	private String type_list_title, special_list_title, special_url;
	/**
	 * Hot keyword timestamp and list from the last list response; they are sent back with the next
	 * list request and passed to the search screen.
	 */
	private String hot_keywords_time;
	private List<String> hot_keywords = new ArrayList<>();
	/**
	 * True until the first onPause; onResume checks the refreshShop flag only after that, so the
	 * first display does not load twice.
	 */
	private boolean isFirstOpenApp = true;
	protected CustomProgress dialog;
	private TextView te_address, tv_hand_locate, tv_relocate, tv_location_fail;
	/**
	 * Address name from the last layout response, passed to the manual address screen.
	 */
	private String AddressKDString, locationName;
	/**
	 * Coordinates from the last layout response; onResume compares LogKDPrivate with SHTApp.LogKD
	 * to notice an address picked on another screen. Both stay 0 until a layout response with city
	 * info arrives.
	 */
	private double LatKDPrivate, LogKDPrivate;
	/**
	 * Absolute on-screen Y of the top banner, compared in onNewScroll with the header height to
	 * decide when the pinned bar shows.
	 */
	private int scrollHeightNew;
	private View rootView;
    private TextView tv_near_count, tv_near_count2, tv_goodCai, tv_goodCai_fix;
    private View  tv_line1, tv_line2, tv_line1_fix, tv_line2_fix;
	private MyGridView gridviewScroll, gridviewFix;
	private MainActivity mainActivity;
	private TextView tv_text82, tv_text81;
	private TextView edit_top;
	private ImageView img_one_big, img_weather;
	private LinearLayout li_add, li_progress;
	private ChooseAddressGPSStore addressGPSStore;
	private View re_oneimg_container;
	private TextView tv_weather_text, tv_temperature_text, tv_count;
	KDGoodCaiAdapter kdGoodCaiAdapter, kdGoodCaiAdapterFix;
	private List<KDSortModel> shop_goods_sort_list;
	/**
	 * Set when the open-GPS dialog is shown, so the GpsEvent handler knows a trip to the location
	 * settings is pending.
	 */
	private boolean isOpenGpsBtnClick;
	InteractiveDialog mInteractiveDlg;
	private GPSStore gpsStore;
	/**
	 * isClickNew selects the goods-category list endpoint over the plain shop list.
	 * isOpenChangeAddressBtn marks a trip to the manual address screen whose return should start
	 * loading. isLoadCompleted turns true on the first layout response and stops doFirst and
	 * permission events from starting over. isInitTextView lets only the first response write the
	 * address label.
	 */
	private boolean isClickNew = false, isOpenChangeAddressBtn = false, isLoadCompleted = false,
			isFromMainActivity = false, isInitTextView = false;
	/**
	 * Cached height of the top bar, read lazily because it is 0 before layout; getActionBarHeight
	 * measures again while it is still 0.
	 */
	private int H;
	/**
	 * Set by loadWeather; onNewScroll shows the weather widget only when the last layout response
	 * carried weather.
	 */
	private boolean isHaveWeather;

	/**
	 * Releases what the fragment started: unregisters from EventBus, cancels all three request
	 * tags so no callback reaches released views, stops location updates, removes all handler
	 * messages (ending the self-reposting carousel loops), clears menu and category data including
	 * the sort and type lists held on SHTApp, and dismisses open popups and the progress dialog.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		SHTApp.getHttpQueue().cancelAll(SEARCHTAG);
		if (locationClient != null) {
			locationClient.stop();
		}
		if (viewList != null) {
			viewList.clear();
		}
		if (viewListMain != null) {
			viewListMain.clear();
		}
		imageViews = null;
		viewHandler.removeCallbacksAndMessages(null);
		if (menuList != null) {
			menuList.clear();
		}
		if (category_list != null) {
			category_list.clear();
		}
		if (SHTApp.sort_list != null) {
			SHTApp.sort_list.clear();
		}
		if (SHTApp.type_list != null) {
			SHTApp.type_list.clear();
		}
		if (kdSendTypePopWindow != null && kdSendTypePopWindow.isShowing()) {
			kdSendTypePopWindow.dismiss();
		}
		if (sortPopWindow != null && sortPopWindow.isShowing()) {
			sortPopWindow.dismiss();
		}
		if (mealCategoryPopupWindow != null && mealCategoryPopupWindow.isShowing()) {
			mealCategoryPopupWindow.dismiss();
		}

		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// From the first pause on, onResume also checks the refreshShop flag.
		isFirstOpenApp = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		tv_text81.setText(SHTApp.getForeign("扫码购"));
		tv_text82.setText(SHTApp.getForeign("为你优选"));
		edit_top.setText(SHTApp.getForeign("请输入商家、商品名称"));
		tv_near.setText(SHTApp.getForeign("筛选"));
		tv_all_c.setText(SHTApp.getForeign("全部分类"));
		tv_all_c2.setText(SHTApp.getForeign("全部分类"));
		tv_all_city.setText(SHTApp.getForeign("评分最高"));
		tv_all_city2.setText(SHTApp.getForeign("评分最高"));
		tv_hand_locate.setText(SHTApp.getForeign("手动定位"));
		tv_relocate.setText(SHTApp.getForeign("重新加载"));
		tv_location_fail.setText(SHTApp.getForeign("定位失败"));
		// The nearby-shops titles and the first tab underline are hidden again on each resume; a
		// later layout response or tab click decides what shows.
		if(headView !=null){
			tv_food_fjsj.setText(SHTApp.getForeign("附近商家"));
			tv_food_fjsj_fix.setText(SHTApp.getForeign("附近商家"));
			tv_food_fjsj.setVisibility(View.GONE);
			tv_food_fjsj_fix.setVisibility(View.GONE);
			tv_line1.setVisibility(View.GONE);
			tv_line2.setVisibility(View.GONE);
		}
		tv_near2.setText(SHTApp.getForeign("筛选"));
		((TextView) footerView.findViewById(R.id.loadstate_tv)).setText(getActivity()
                .getResources()
                .getString(R.string.loading));
		// Non-zero private coordinates mean a layout response has already arrived, and a different
		// SHTApp.LogKD then means another screen picked a new address, so the label is updated and
		// the page reloads for it. Only the longitude is compared.
		if (LatKDPrivate != 0 && LogKDPrivate != 0) {
			if (LogKDPrivate != SHTApp.LogKD) {
				LatKDPrivate = SHTApp.LatKD;
				LogKDPrivate = SHTApp.LogKD;

				te_address.setText(SHTApp.LocateName);

				showProgressDialog(SHTApp.getForeign("切换地址..."), true);
				doAction(true);
			}
		}

		// Set by the manual-address button or the GPS dialog's cancel. When nothing has loaded yet
		// it shows the GPS dialog if no address exists and GPS is off, otherwise it loads with
		// whatever coordinates are known.
		if (isOpenChangeAddressBtn) {
			if (!isLoadCompleted) {
				isOpenChangeAddressBtn = false;

				if (SHTApp.LatKD == 0 && !Utils.isOPen(getActivity())) {
					showOpenGPSDialog();
				} else {
					// With no device reading, the chosen address also becomes the device position,
					// because before the first layout response doAction sends Lat/Log and not
					// LatKD/LogKD.
					if (SHTApp.Lat == 0 && SHTApp.Log == 0) {
						SHTApp.Lat = SHTApp.LatKD;
						SHTApp.Log = SHTApp.LogKD;
					}
					showProgressDialog(SHTApp.getForeign("加载中..."), true);
					doAction(false);
				}
			}

		}
		if (addressGPSStore == null) {
			addressGPSStore = new ChooseAddressGPSStore(getActivity());
		}
		// The isChangShop flag is only reset here; nothing else in this method depends on it.
		boolean isChangShop = addressGPSStore.getBoolean("isChangShop", false);
		if (isChangShop) {
			addressGPSStore.putBoolean("isChangShop", false);
			addressGPSStore.commit();
		}
		// Refreshes the cart badge on each resume, since the cart may have changed on another
		// screen.
		getAllStoreCount();

		// The refreshShop flag, set elsewhere, asks for a full reload from page 1; it is cleared
		// first so the reload happens once.
		if (!isFirstOpenApp) {
			boolean isChangeShop = userStore.getBoolean("refreshShop", false);
			if (isChangeShop) {
				userStore.putBoolean("refreshShop", false);
				userStore.commit();
				page = 1;
				doAction(true);
			}
		}
	}

	/**
	 * Fetches per-store cart counts for a logged-in user, puts them in SHTApp.storeGoodsCount for
	 * the shop rows to read, and shows their sum on the cart badge. Example: a result of
	 * {"12":2,"30":1} stores two entries and shows 3; a sum of 0 hides the badge. Without a ticket
	 * nothing is sent and the badge stays as it is.
	 */
	private void getAllStoreCount() {
		if (TextUtils.isEmpty(SHTApp.ticket)) return;
		VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.getAllStoreCount(),
                new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An HTML page in place of JSON ends the callback early, leaving the badge and map
				// unchanged.
				if (response.contains("DOCTYPE") && response.contains("html")) {
					hideProgressDialog();
					return;
				}
				try {
					// The old counts are cleared before parsing, so a refused or unparsable answer
					// leaves the map empty rather than holding old numbers.
					SHTApp.storeGoodsCount.clear();
					JSONObject object = new JSONObject(response);
					int errorCode = object.optInt("errorCode");
					String errorMsg = object.optString("errorMsg");
					if (errorCode == 0 && errorMsg.equals("success")) {
						JSONObject result = object.optJSONObject("result");
						if (result != null) {
							SHTApp.storeGoodsCount.clear();
							int sum = 0;
							int count;
							Iterator<String> keys = result.keys();
							while (keys.hasNext()) {
								String next = keys.next();
								count = result.optInt(next);
								sum = sum + count;
								SHTApp.storeGoodsCount.put(next, count);
							}
							if (sum > 0) {
								tv_count.setVisibility(View.VISIBLE);
								tv_count.setText(sum + "");
							} else {
								tv_count.setVisibility(View.GONE);
							}

							// Shop rows read the per-store counts from the map, so they are
							// redrawn after it changes.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket))
					params.put("ticket", SHTApp.ticket);
				params.put("app_type", "2");
				if(!TextUtils.isEmpty(SHTApp.now_lang_value)){
					params.put("now_lang",SHTApp.now_lang_value);
				}
				params.put("now_city",SHTApp.area_id);
				params.put("app_version",SHTApp.versionCode+"");
				return params;
			}
		};
		SHTApp.getHttpQueue().add(request);
	}

	@Subscribe
	public void onEventMainThread(RefreashShopEvent re) {
		page = 1;
		SHTApp.LogKD = 0;
		SHTApp.LatKD = 0;
		isInitTextView = false;
		doAction(true);
	}

	/**
	 * Paints a bar in the app's header color; a color of 0 is first replaced by the default teal
	 * so the bar is never painted with 0.
	 */
	public void changeBackgroundResources(View top) {
		if (top == null) {
			return;
		}
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}

		try {
			top.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint() && isAdded()) {
			doFirst();
		}
	}

	/**
	 * Start of the load chain: asks for location permission unless a layout response has already
	 * arrived. Carrying on after the answer is left to the GpsPermissionStatus event handler.
	 */
	private void doFirst() {
		if (isLoadCompleted) return;
		requestPermissions(getLocatePermissions());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MainActivity) {
			isFromMainActivity = true;
			mainActivity = (MainActivity) activity;
		} else {
			isFromMainActivity = false;
		}
	}

	@Subscribe
	public void onEventMainThread(GpsPermissionStatus gps) {
		if (gps == null) return;

		if (gps.getType() == 2) {//定位权限
			if (gps.isOpenStatus()) {
				if (isLoadCompleted) return;
				// The instanceof test also rejects a null mainActivity, so outside MainActivity
				// only a zero device position leads to initLocation.
				if (mainActivity instanceof MainActivity && !mainActivity.isHaveFirstPage ||
						(SHTApp.Lat == 0 && SHTApp.Log == 0)) {
					showProgressDialog(SHTApp.getForeign("定位中..."), true);
					initLocation();
				} else {
					if (!Utils.isOPen(getActivity())) {
						showOpenGPSDialog();
					} else {
						showProgressDialog(SHTApp.getForeign("加载中..."), true);
						doAction(false);
					}
				}
			} else {
				re_no_locate_perssion.setVisibility(View.VISIBLE);
				te_address.setText(SHTApp.getForeign("定位失败"));
			}
		}

	}

	/**
	 * The location permissions to ask for come from SHTApp.PERMISSIONLOCATE.
	 */
	public String[] getLocatePermissions() {
		return SHTApp.PERMISSIONLOCATE;
	}

    /**
     * This varargs overload asks through the host activity with PERMISSION_REQUEST_CODE; calls
     * that pass a request code reach Fragment's own requestPermissions instead.
     */
    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_REQUEST_CODE);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root, list header and list footer are inflated separately; init attaches the header
		// and footer to the ListView, and the no-location panel's buttons are wired first.
		rootView = inflater.inflate(R.layout.fragment_new_kd_newvison2, null);
		re_no_locate_perssion = rootView.findViewById(R.id.re_no_locate_perssion);
		tv_hand_locate = (TextView) rootView.findViewById(R.id.tv_hand_locate);
		tv_relocate = (TextView) rootView.findViewById(R.id.tv_relocate);
		tv_location_fail = (TextView) rootView.findViewById(R.id.tv_location_fail);
		tv_relocate.setOnClickListener(this);
		tv_hand_locate.setOnClickListener(this);

		headView = inflater.inflate(R.layout.head_view_newversion, null);
		footerView = inflater.inflate(R.layout.loading3, null);
		li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
		// The footer spinner stays hidden until a list response reports more pages.
		li_progress.setVisibility(View.GONE);

		changeBackgroundResources(rootView.findViewById(R.id.re_top));
		changeBackgroundResources(headView.findViewById(R.id.re_head));
		// Registered before doFirst runs, so events posted during the first load reach this
		// fragment.
		EventBus.getDefault().register(this);
		init();
		// Outside MainActivity loading starts at once; inside it only when kdIndex is 0, otherwise
		// setUserVisibleHint starts it when the tab becomes visible.
		if (!isFromMainActivity) {
			doFirst();
		} else if (mainActivity != null && mainActivity.kdIndex == 0) {
			doFirst();
		}

		// On a fresh MainActivity start that needs an update, message 15 shows the update prompt 3
		// seconds later, after the screen has begun loading.
		if (mainActivity != null && !mainActivity.isHaveFirstPage) {
			if (SHTApp.isNeedUpdateVersion) {
				viewHandler.sendEmptyMessageDelayed(15, 3000);
			}
		}

		return rootView;
	}

	/**
	 * Finds the views of the root and header, creates the adapters, and attaches header, footer
	 * and adapter to the ListView. Several controls exist twice: one copy in the scrolling header
	 * and a pinned copy in the root (re_fix, names ending in 2 or _fix) that shows once the header
	 * scrolls away, so both copies get the same listeners and labels.
	 */
	private void init() {

		tv_food_fjsj = (TextView) headView.findViewById(R.id.tv_food_fjsj);
		tv_food_fjsj_fix = (TextView) rootView.findViewById(R.id.tv_food_fjsj_fix);
		// 修改图标
		TextView tv = (TextView) rootView.findViewById(R.id.tv_outside_car);

		// The cart glyph is drawn from the iconfont asset in the header color.
		Typeface iconfont = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
		tv.setTextColor(SHTApp.mobile_head_color);
		tv.setTypeface(iconfont);

		userStore = new UserStore(getActivity());

		re_gouwuche = rootView.findViewById(R.id.re_gouwuche);
		re_gouwuche.setOnClickListener(this);
		tv_count = (TextView) rootView.findViewById(R.id.tv_count);
		tv_count.setVisibility(View.GONE);
		li_nomoredate = footerView.findViewById(R.id.li_nomoredate);
		refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		// Pull-up loading is switched off; further pages are fetched by the list's own scroll
		// listener below.
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);

		te_address = (TextView) rootView.findViewById(R.id.te_address);
		te_address.setOnClickListener(this);
		te_address.setText(SHTApp.getForeign("搜索中..."));
		locationName = SHTApp.LocateName;

		li_weather = rootView.findViewById(R.id.li_weather);
		li_search_code = rootView.findViewById(R.id.li_search_code);
		rootView.findViewById(R.id.img_sys_new).setOnClickListener(this);
		rootView.findViewById(R.id.img_search_new).setOnClickListener(this);
		img_weather = (ImageView) rootView.findViewById(R.id.img_weather);
		tv_weather_text = (TextView) rootView.findViewById(R.id.tv_weather_text);
		tv_temperature_text = (TextView) rootView.findViewById(R.id.tv_temperature_text);

		tv_text81 = (TextView) headView.findViewById(R.id.tv_text81);
		tv_text82 = (TextView) headView.findViewById(R.id.tv_text82);
		edit_top = (TextView) headView.findViewById(R.id.edit_top);
		img_one_big = (ImageView) headView.findViewById(R.id.img_one_big);
		re_oneimg_container = headView.findViewById(R.id.re_oneimg_container);

		li_add = (LinearLayout) headView.findViewById(R.id.li_add);

		headView.findViewById(R.id.li_saomago).setOnClickListener(this);

		// 特惠推荐
		li_preference = (LinearLayout) headView.findViewById(R.id.li_preference);
		preferenceGridview = (MyGridView) headView.findViewById(R.id.preferenceGridview);
		preferenceAdapter = new PreferenceAdapter(getActivity());
		preferenceGridview.setAdapter(preferenceAdapter);
		// A preference card opens its store through selectJumpVersion, which first asks the server
		// which order screen the store uses.
		preferenceGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				PreferenceModel model = (PreferenceModel) preferenceAdapter.getList().get(arg2);
				String store_id = model.getStore_id();
				selectJumpVersion(store_id);
			}
		});

		// 切换动画
		re_fix = (RelativeLayout) rootView.findViewById(R.id.re_fix);
		re_scroll = (RelativeLayout) headView.findViewById(R.id.re_scroll);
		advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
		advPager_center = (ViewPager) headView.findViewById(R.id.mvp_Ad_center);
		Points = (LinearLayout) headView.findViewById(R.id.ll_points);
		Points_center = (LinearLayout) headView.findViewById(R.id.ll_points_center);
		imageLoader = ImageLoader.getInstance();
		w = (int) getActivity().getResources().getDimension(R.dimen.margintop6);
		mymenu = (ViewPager) headView.findViewById(R.id.mymenu);

		// Menu pages, image blocks and recommend cards are inflated with the application context
		// through this inflater.
		inflater = LayoutInflater.from(getActivity().getApplicationContext());
		menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
		dialog = new CustomProgress(getActivity());

		// 全部分类，全部排序，筛选
		View re_all_c = headView.findViewById(R.id.re_all_c);
		re_all_c.setOnClickListener(this);
		View re_all_city = headView.findViewById(R.id.re_all_city);
		re_all_city.setOnClickListener(this);
		View re_near = headView.findViewById(R.id.re_near);
		re_near.setOnClickListener(this);

		View re_all_c2 = rootView.findViewById(R.id.re_all_c2);
		re_all_c2.setOnClickListener(this);
		View re_all_city2 = rootView.findViewById(R.id.re_all_city2);
		re_all_city2.setOnClickListener(this);
		View re_near2 = rootView.findViewById(R.id.re_near2);
		re_near2.setOnClickListener(this);

		edit_top.setOnClickListener(this);

		tv_all_c = (TextView) headView.findViewById(R.id.tv_all_c);
		tv_all_city = (TextView) headView.findViewById(R.id.tv_all_city);
		tv_near = (TextView) headView.findViewById(R.id.tv_near);
		tv_near_count = (TextView) headView.findViewById(R.id.tv_near_count);
		tv_near_count2 = (TextView) rootView.findViewById(R.id.tv_near_count2);
		img_near_arrow2 = rootView.findViewById(R.id.img_near_arrow2);
		img_near_arrow = headView.findViewById(R.id.img_near_arrow);
		tv_near_count.setVisibility(View.GONE);
		tv_near_count2.setVisibility(View.GONE);

		tv_all_c2 = (TextView) rootView.findViewById(R.id.tv_all_c2);
		tv_all_city2 = (TextView) rootView.findViewById(R.id.tv_all_city2);
		tv_near2 = (TextView) rootView.findViewById(R.id.tv_near2);

		mlistview = (ListView) rootView.findViewById(R.id.can_content_view);
		adapter = new KDSJNewAdapter2(getContext().getApplicationContext());
		mlistview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Requests the next page only when the list comes to rest with its last position
				// visible, more pages exist and none is loading. getCount() includes header and
				// footer: 20 rows give 22, so position 21, the footer, must be visible.
				if (isHasNextPag) {
					if (scrollState == SCROLL_STATE_IDLE && !isLoading) {
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							isLoading = true;
							page++;
							getCaiNiXiHuanList(true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// The top banner's on-screen Y moves with the header as the list scrolls, and
				// onNewScroll reads it together with the first visible position.
				int[] locationOne = new int[2];
				advPager.getLocationOnScreen(locationOne);
				onNewScroll(locationOne[1], firstVisibleItem);
			}
		});

		// A shop row opens the store order screen directly; a row carrying a URL first asks the
		// store-info endpoint about the store.
		adapter.setOnitemClickKD(new KDSJNewAdapter2.onitemClickKD() {
			@Override
			public void onItemClick(KDSJModel kdsjModel) {
				Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
				intent.putExtra("name", kdsjModel.getName());
				intent.putExtra("model", kdsjModel);
				intent.putExtra("store_id", kdsjModel.getStore_id());
				startActivity(intent);
			}

			@Override
			public void onItemClick(final String url) {
				// Looks up the store named by the url's store_id, then opens the url with
				// is_live=1 when the store shows live content and is_live=0 otherwise, including
				// on a refused answer. Example: ".../shop?store_id=5" becomes
				// ".../shop?store_id=5&is_live=1". A network error opens nothing.
				VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.new_KD8(), new
                        Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						ShopInFoContentModel info = SHTApp.gson.fromJson(
								json, ShopInFoContentModel.class);
						if (info != null && info.getErrorCode() == 0
								&& info.getErrorMsg().equals("success")) {
							ShopInFoResultModel result = info.getResult();
                            if (result.isStore_live_is_show()) {
                                SHTApp.handlerUrl(getActivity(), url+"&is_live=1");
                            }else {
                                SHTApp.handlerUrl(getActivity(), url+"&is_live=0");
                            }
						}else {
                            SHTApp.handlerUrl(getActivity(), url+"&is_live=0");
                        }
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideProgressDialog();
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<>();
						params.put("Device-Id", SHTApp.deviceUuid);
						if (!TextUtils.isEmpty(SHTApp.ticket))
							params.put("ticket", SHTApp.ticket);
						params.put("app_type", "2");
						if(!TextUtils.isEmpty(SHTApp.now_lang_value)){
							params.put("now_lang",SHTApp.now_lang_value);
						}
						params.put("now_city",SHTApp.area_id);
						params.put("app_version",SHTApp.versionCode+"");
						params.put("store_id", SHTApp.urlSplit(url).get("store_id"));
						// Until a layout response supplies an address, LatKD is 0 and the device
						// position is sent instead.
						if (SHTApp.LatKD == 0) {
							params.put("lat", SHTApp.Lat + "");
							params.put("lng", SHTApp.Log + "");
						} else {
							params.put("lat", SHTApp.LatKD + "");
							params.put("lng", SHTApp.LogKD + "");
						}
						return params;
					}
				};
				request.setTag(TAG);
				SHTApp.getHttpQueue().add(request);
			}
		});

		// Position 0 of the list is the header, so setSelection(1) elsewhere brings the first shop
		// row to the top.
		mlistview.addHeaderView(headView);
		mlistview.setFooterDividersEnabled(false);
		mlistview.addFooterView(footerView);
		mlistview.setAdapter(adapter);

		tv_line1 = headView.findViewById(R.id.tv_line1);
		tv_line2 = headView.findViewById(R.id.tv_line2);
		tv_line1_fix = rootView.findViewById(R.id.tv_line1_fix);
		tv_line2_fix = rootView.findViewById(R.id.tv_line2_fix);
		tv_goodCai = (TextView) headView.findViewById(R.id.tv_goodCai);
		tv_goodCai_fix = (TextView) rootView.findViewById(R.id.tv_goodCai_fix);

		// Two adapters, one for the grid in the header and one for the pinned grid; the tab clicks
		// give both the same shop_goods_sort_list, so selection and labels set on a model show in
		// both.
		gridviewScroll = (MyGridView) headView.findViewById(R.id.gridviewScroll);
		kdGoodCaiAdapter = new KDGoodCaiAdapter(getActivity());
		gridviewScroll.setAdapter(kdGoodCaiAdapter);
		gridviewFix = (MyGridView) rootView.findViewById(R.id.gridviewFix);
		kdGoodCaiAdapterFix = new KDGoodCaiAdapter(getActivity());
		gridviewFix.setAdapter(kdGoodCaiAdapterFix);

		// 滑动置顶的分类选择
		gridviewFix.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				final KDSortModel model = shop_goods_sort_list.get(arg2);
				// Position 9 is the expand cell while the grid is collapsed (it exists with more than
				// 10 categories). The Fix adapter's
				// flag is read for both grids so they expand together.
				if (arg2 == 9 && shop_goods_sort_list.size() > 10 && !(kdGoodCaiAdapterFix.isExplandAll())) {
					model.setShowName(null);
					kdGoodCaiAdapterFix.setExplandAll(true);
					kdGoodCaiAdapter.setExplandAll(true);
					kdGoodCaiAdapterFix.notifyDataSetChanged();
					kdGoodCaiAdapter.notifyDataSetChanged();
				} else {
					// If the pinned bar is hidden, it is shown, the list jumps to its first row,
					// and message 10 shifts it back by about the bar's height 200 ms later so the
					// first rows are not covered.
					if (re_fix.getVisibility() != View.VISIBLE) {
						re_fix.setVisibility(View.VISIBLE);
						mlistview.setSelection(1);
						viewHandler.sendEmptyMessageDelayed(10, 200);
					}
					// Selection is exclusive: each category is cleared before the tapped one is
					// marked, and both grids redraw.
					for (KDSortModel model2 : shop_goods_sort_list) {
						model2.setSelected(false);
					}

					model.setSelected(true);
					kdGoodCaiAdapterFix.notifyDataSetChanged();
					kdGoodCaiAdapter.notifyDataSetChanged();
					sort_id = model.getSort_id();

					// A category tap restarts paging on the goods-category endpoint;
					// pull-to-refresh stays off until message 7 after the response.
					page = 1;
					isClickNew = true;
					showProgressDialog(SHTApp.getForeign("刷新中..."), true);
					refresh.setRefreshEnabled(false);
					getCaiNiXiHuanList(false);
				}
			}
		});

		// 显示动画的分类选择
		gridviewScroll.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Same handling as the pinned grid; both grids read the pinned adapter's expand
				// flag, so expanding either expands both.
				final KDSortModel model = shop_goods_sort_list.get(arg2);
				if (arg2 == 9 && shop_goods_sort_list.size() > 10 && !(kdGoodCaiAdapterFix.isExplandAll())) {
					model.setShowName(null);
					kdGoodCaiAdapterFix.setExplandAll(true);
					kdGoodCaiAdapter.setExplandAll(true);
					kdGoodCaiAdapterFix.notifyDataSetChanged();
					kdGoodCaiAdapter.notifyDataSetChanged();
				} else {
					if (re_fix.getVisibility() != View.VISIBLE) {
						re_fix.setVisibility(View.VISIBLE);
						mlistview.setSelection(1);
						viewHandler.sendEmptyMessageDelayed(10, 200);
					}
					for (KDSortModel model2 : shop_goods_sort_list) {
						model2.setSelected(false);
					}
					isClickNew = true;
					model.setSelected(true);
					kdGoodCaiAdapterFix.notifyDataSetChanged();
					kdGoodCaiAdapter.notifyDataSetChanged();
					sort_id = model.getSort_id();


					page = 1;
					showProgressDialog(SHTApp.getForeign("刷新中..."), true);
					refresh.setRefreshEnabled(false);
					getCaiNiXiHuanList(false);
				}
			}
		});
	}

	/**
	 * Height of the top bar, measured once it is laid out and cached in H.
	 */
	private int getActionBarHeight() {
		if (H == 0) {
			H = rootView.findViewById(R.id.re_top).getHeight();
		}

		return H;
	}

	/**
	 * Asks the store-info endpoint about a store with the current position and opens
	 * NewKDOrderActivity_NewVison when store_live_is_show is true, otherwise
	 * NewKDOrderActivity_NewVison2. A refused answer opens nothing; a network error only hides the
	 * progress dialog.
	 */
	private void selectJumpVersion(final String store_id){
        VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ShopInFoContentModel info = SHTApp.gson.fromJson(json, ShopInFoContentModel.class);
                if (info != null && info.getErrorCode() == 0 && info.getErrorMsg().equals("success")) {
                    ShopInFoResultModel result = info.getResult();
                    Log.i("isTrue", String.valueOf(result.isStore_live_is_show()));
                    if (result.isStore_live_is_show()){
                        Log.i("isTrue", "true");
                        Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
                        intent.putExtra("store_id", store_id);
                        startActivity(intent);
                    }else {
                        Log.i("isTrue", "flase");
                        Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison2.class);
                        intent.putExtra("store_id", store_id);
                        startActivity(intent);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                if(!TextUtils.isEmpty(SHTApp.now_lang_value)){
                    params.put("now_lang",SHTApp.now_lang_value);
                }
                params.put("now_city",SHTApp.area_id);
                params.put("app_version",SHTApp.versionCode+"");
                params.put("store_id", store_id);
                if (SHTApp.LatKD == 0) {
                    params.put("lat", SHTApp.Lat + "");
                    params.put("lng", SHTApp.Log + "");
                } else {
                    params.put("lat", SHTApp.LatKD + "");
                    params.put("lng", SHTApp.LogKD + "");
                }
                return params;
            }
        };
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Switches the top bar between its weather and search/scan states and shows or hides the
	 * pinned filter bar, from the top banner's screen Y and the first visible list position. A Y
	 * of exactly 0 changes nothing.
	 */
	private void onNewScroll(int scrollY, int pos) {
		if (scrollY == 0) {
			return;
		}
		// Fraction of twice the top bar height that the banner still sits below the screen top,
		// capped at 1; a negative Y counts as 0. Example with a 150 px bar: Y 225 gives 225 / 300
		// = 0.75, Y 400 gives 1.
		float alpha = Math.min((float) Math.max(scrollY, 0) / (getActionBarHeight() * 2), 1);

		// Turns the fraction into 0..255: 0.75 gives 255 - 191 = 64, 1 gives 0, a Y at or below 0
		// gives 255.
		int res = 255 - (int) (255 * alpha);

		// Above 10 the banner has moved most of the way up, so the search and scan icons show and
		// the weather hides; at 10 or below (banner near its rest place) the weather shows, if a
		// response supplied it.
		if (res > 10) {
			if (li_search_code.getVisibility() != View.VISIBLE) {
				li_search_code.setVisibility(View.VISIBLE);
			}
			if (li_weather.getVisibility() != View.GONE) {
				li_weather.setVisibility(View.GONE);
			}
		} else {
			if (li_search_code.getVisibility() != View.GONE) {
				li_search_code.setVisibility(View.GONE);
			}
			if (li_weather.getVisibility() != View.VISIBLE) {
				if (isHaveWeather) {
					li_weather.setVisibility(View.VISIBLE);
				}
			}
		}

		// The absolute Y is used, so a banner far above the screen and one far below it both give
		// a large height.
		scrollHeightNew = Math.abs(scrollY);

		int lenRe = Utils.dip2px(34);
		// Once the first visible position is past the header, the pinned bar always shows.
		if (pos > 0) {
			re_fix.setVisibility(View.VISIBLE);
		} else {
			// Otherwise the bar shows when |Y| minus 34dp plus the status bar reaches the header
			// height above the bar. Example: |Y| 900, 34dp as 102 px, status bar 72 px gives 870,
			// which shows the bar against a header height of 850 and hides it against 900.
			if (scrollHeightNew != 0 && (scrollHeightNew - lenRe + Utils.getStatusBarHeight
					(getActivity())) >= getScrollHeight()) {
				re_fix.setVisibility(View.VISIBLE);
			} else {
				re_fix.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Height the header must scroll past before its filter bar would leave the screen: the heights
	 * of the header sections above the bar plus the margintop6 gap, minus the top bar covering the
	 * screen top. Sections set to GONE measure 0 and drop out of the sum.
	 */
	private int getScrollHeight() {
		return (int)
				(headView.findViewById(R.id.layout_viewpager).getHeight()
						+ headView.findViewById(R.id.main_menu).getHeight()
						+ getActivity().getResources().getDimension(R.dimen.margintop6)
                + headView.findViewById(R.id.re_oneimg_container).getHeight()
						+
						headView.findViewById(R.id.layout_viewpager_recommend).getHeight()
						+ headView.findViewById(R.id.li_add).getHeight()
						+ headView.findViewById(R.id.li_preference).getHeight()
						+ headView.findViewById(R.id.layout_viewpager_center).getHeight()
						- rootView.findViewById(R.id.re_top).getHeight());
	}

	/**
	 * Fetches the page layout for the current position and fills the header from it: address, big
	 * image, weather, top carousel, recommend cards, icon menu, image block, preference grid,
	 * center carousel, filter data and the goods-category section. It then starts the first
	 * shop-list request. The flag passed in is not read.
	 */
	private void doAction(final boolean hasCitySelect) {
		// A newer layout request replaces any pending one.
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request = new VolleyRequest(Method.POST,
                UrlUtil.new_KD_new(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.i("response", response);
				// Set on any answer, even a refused one, so later requests send the chosen-address
				// coordinates and doFirst stops restarting the load.
				isLoadCompleted = true;
				KDNewContentModel model = SHTApp.gson.fromJson(response, KDNewContentModel.class);
				if (model != null && model.getErrorCode() == 0
						&& model.getErrorMsg().equals("success")) {
					KDNewResultModel result = model.getResult();
					if (result == null) {
						hideProgressDialog();
						return;
					}
					CityInFoModel city_info = result.getCity_info();
					if (city_info != null) {
						SHTApp.city_nameShop = city_info.getCity_name();
						// The address label is written by the first response only, until a
						// RefreashShopEvent clears isInitTextView.
						if (!isInitTextView) {
							isInitTextView = true;
							te_address.setText(city_info.getAddress_name());
						}
						// The response's coordinates become the shared address position used by
						// later list requests and store lookups, and the private copies let
						// onResume notice when another screen changes it.
						SHTApp.LatKD = city_info.getLat();
						SHTApp.LogKD = city_info.getLng();
						SHTApp.now_shop_city = city_info.getCity_id();
						LatKDPrivate = SHTApp.LatKD;
						LogKDPrivate = SHTApp.LogKD;
						AddressKDString = city_info.getAddress_name();
					}
                    // 顶部大图
                    loadTopBigImg(result.getShowcase_adver());
					// 天气
					loadWeather(result.getNow_weather());

					// 接口1(第一个轮播)
					loadTopImg(result.getBanner_list());

					// 接口2(推荐)
					loadRecommend(result.getRecommend_shop_list());

					// 接口3（主菜单）
					List<SliderModel> list = new ArrayList<>();
					// Slider pages arrive as a list of lists and are flattened into one list,
					// which initMainMenu pages again by 8 or 10.
					if (result.getSlider_list() != null && result.getSlider_list().size() != 0) {
						for (List<SliderModel> mm : result.getSlider_list()) {
							list.addAll(mm);
						}
					}
					initMainMenu(list, result.getSlider_list_length());


					// 接口4（中部活动图）
					loadThreeImg(result.getCenter_slider_type(), result.getCenter_slider());
					if (result.getPreference_shop_list() == null || result.getPreference_shop_list().size() == 0) {
						li_preference.setVisibility(View.GONE);
					} else {
						li_preference.setVisibility(View.VISIBLE);
						preferenceAdapter.setList(result.getPreference_shop_list());
						preferenceAdapter.notifyDataSetChanged();
					}
					// 接口5（第二个轮播）
					loadCenterBannerView(result.getCenter_adver_list());
					category_list = result.getCategory_list();
					sort_list = result.getSort_list();
					SHTApp.type_list = result.getType_list();
					special_list = result.getSpecial_list();
					type_list_title = result.getType_list_title();
					special_list_title = result.getSpecial_list_title();

					// The first sort option becomes the default: its name labels both sort headers
					// and its URL is sent with list requests.
					if (sort_list != null && sort_list.size() != 0) {
						NewSortModel newSortModel = sort_list.get(0);
						tv_all_city.setText(newSortModel.getName());
						tv_all_city2.setText(newSortModel.getName());
						sort_url = sort_list.get(0).getSort_url();
					}

					// With the goods section switched on (value 1), the goods tab is selected: the
					// shop filter bars hide, the goods tab underline shows, and the list loads
					// from the goods-category endpoint.
					if (result.getShop_index_find_good_goods_show() == 1) {
						shop_goods_sort_list = result.getShop_goods_sort_list();

						// With more than 10 categories the tenth cell (index 9) is relabelled as
						// the expand cell that the grid click handlers check for; 11 categories
						// thus show nine names and an expand cell until expanded.
						if (shop_goods_sort_list != null && shop_goods_sort_list.size() > 10) {
							shop_goods_sort_list.get(9).setShowName(SHTApp.getForeign("更多"));
						}

						tv_goodCai.setVisibility(View.VISIBLE);
						tv_goodCai_fix.setVisibility(View.VISIBLE);
						tv_goodCai.setText(result.getShop_index_find_good_goods_title());
						tv_goodCai_fix.setText(result.getShop_index_find_good_goods_title());

						tv_line1.setVisibility(View.GONE);
						tv_line2.setVisibility(View.VISIBLE);

						headView.findViewById(R.id.li_scoll_main).setVisibility(View.GONE);
						rootView.findViewById(R.id.re_fix_kd).setVisibility(View.GONE);
						isClickNew = true;
						page = 1;
						showProgressDialog(SHTApp.getForeign("刷新中..."), true);
						refresh.setRefreshEnabled(false);
						getCaiNiXiHuanList(false);
						tv_line1_fix.setVisibility(View.GONE);
						tv_line2_fix.setVisibility(View.VISIBLE);

						// The nearby-shops tabs go back to the plain shop list: the filter bars
						// return, both category grids hide, isClickNew clears and paging restarts.
						tv_food_fjsj_fix.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								tv_line1.setVisibility(View.VISIBLE);
								tv_line2.setVisibility(View.GONE);

								gridviewScroll.setVisibility(View.GONE);

								headView.findViewById(R.id.li_scoll_main).setVisibility(
										View.VISIBLE);
								rootView.findViewById(R.id.re_fix_kd)
										.setVisibility(View.VISIBLE);
								tv_line1_fix.setVisibility(View.VISIBLE);
								tv_line2_fix.setVisibility(View.GONE);
								gridviewFix.setVisibility(View.GONE);
								isClickNew = false;
								page = 1;
								showProgressDialog(SHTApp.getForeign("刷新中..."), true);
								refresh.setRefreshEnabled(false);
								getCaiNiXiHuanList(false);
							}
						});

						tv_food_fjsj.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								tv_line1.setVisibility(View.VISIBLE);
								tv_line2.setVisibility(View.GONE);
								gridviewScroll.setVisibility(View.GONE);

								headView.findViewById(R.id.li_scoll_main).setVisibility(
										View.VISIBLE);
								rootView.findViewById(R.id.re_fix_kd)
										.setVisibility(View.VISIBLE);
								tv_line1_fix.setVisibility(View.VISIBLE);
								tv_line2_fix.setVisibility(View.GONE);
								gridviewFix.setVisibility(View.GONE);
								isClickNew = false;
								page = 1;
								showProgressDialog(SHTApp.getForeign("刷新中..."), true);
								refresh.setRefreshEnabled(false);
								getCaiNiXiHuanList(false);
							}
						});
						// The goods tabs show both category grids when categories exist, hide the
						// shop filter bars and reload from page 1 on the goods-category endpoint.
						tv_goodCai.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								tv_line1.setVisibility(View.GONE);
								tv_line2.setVisibility(View.VISIBLE);

								headView.findViewById(R.id.li_scoll_main).setVisibility(
										View.GONE);
								rootView.findViewById(R.id.re_fix_kd)
										.setVisibility(View.GONE);
								if (shop_goods_sort_list != null
										&& shop_goods_sort_list.size() != 0) {
									kdGoodCaiAdapter.setList(shop_goods_sort_list);
									gridviewScroll.setVisibility(View.VISIBLE);
									kdGoodCaiAdapter.notifyDataSetChanged();
								}
								isClickNew = true;
								page = 1;
								showProgressDialog(SHTApp.getForeign("刷新中..."), true);
								refresh.setRefreshEnabled(false);
								getCaiNiXiHuanList(false);

								tv_line1_fix.setVisibility(View.GONE);
								tv_line2_fix.setVisibility(View.VISIBLE);
								if (shop_goods_sort_list != null
										&& shop_goods_sort_list.size() != 0) {
									kdGoodCaiAdapterFix.setList(shop_goods_sort_list);
									gridviewFix.setVisibility(View.VISIBLE);
									kdGoodCaiAdapterFix.notifyDataSetChanged();
								}
							}
						});

						tv_goodCai_fix.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								tv_line1.setVisibility(View.GONE);
								tv_line2.setVisibility(View.VISIBLE);

								headView.findViewById(R.id.li_scoll_main).setVisibility(
										View.GONE);
								rootView.findViewById(R.id.re_fix_kd)
										.setVisibility(View.GONE);
								if (shop_goods_sort_list != null
										&& shop_goods_sort_list.size() != 0) {
									kdGoodCaiAdapter.setList(shop_goods_sort_list);
									gridviewScroll.setVisibility(View.VISIBLE);
									kdGoodCaiAdapter.notifyDataSetChanged();
								}
								isClickNew = true;
								page = 1;
								showProgressDialog(SHTApp.getForeign("刷新中..."), true);
								refresh.setRefreshEnabled(false);
								getCaiNiXiHuanList(false);
								tv_line1_fix.setVisibility(View.GONE);
								tv_line2_fix.setVisibility(View.VISIBLE);
								if (shop_goods_sort_list != null
										&& shop_goods_sort_list.size() != 0) {
									kdGoodCaiAdapterFix.setList(shop_goods_sort_list);
									gridviewFix.setVisibility(View.VISIBLE);
									kdGoodCaiAdapterFix.notifyDataSetChanged();
								}
							}
						});
					}

					// Sent for each successful layout response. When the goods section is on, this
					// call cancels the one started above through cancelAll(TAG2) and asks again
					// with the same state.
					getCaiNiXiHuanList(false);
				}
				hideProgressDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A failed layout request shows a network error and leaves the header as it was.
				Toast.makeText(getActivity(), SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"), Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket))
					params.put("ticket", SHTApp.ticket);
				params.put("app_type", "2");
				params.put("app_version", SHTApp.versionCode + "");
				params.put("now_city", SHTApp.area_id);
				if (!TextUtils.isEmpty(SHTApp.now_shop_city))
					params.put("now_shop_city", SHTApp.now_shop_city);
				if(!TextUtils.isEmpty(SHTApp.now_lang_value)){
					params.put("now_lang",SHTApp.now_lang_value);
				}
				params.put("city_id", SHTApp.area_id);
				// Before the first layout response, or while no address is known, the device
				// position is sent, and only when both values are non-zero; after that the address
				// position is sent. Example: Lat 0 and Log 0 on first load send no coordinates.
				if (SHTApp.LogKD == 0 || !isLoadCompleted) {
					if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
						params.put("user_lat", SHTApp.Lat + "");
						params.put("user_long", SHTApp.Log + "");
						params.put("lat", SHTApp.Lat + "");
						params.put("lng", SHTApp.Log + "");
					}
				} else {
					params.put("user_lat", SHTApp.LatKD + "");
					params.put("user_long", SHTApp.LogKD + "");
					params.put("lat", SHTApp.LatKD + "");
					params.put("lng", SHTApp.LogKD + "");
				}
				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Builds one image per center banner with its click target, one dot per banner, binds the
	 * pager, and starts autoplay through message 2.
	 */
	private void loadCenterBannerView(List<BannerModel> list) {
		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.layout_viewpager_center).setVisibility(View.GONE);
		} else {
			headView.findViewById(R.id.layout_viewpager_center).setVisibility(View.VISIBLE);
			topImgLength_center = list.size();
			viewList_center = new ArrayList<>();

			for (final BannerModel kmodel : list) {
				ImageView carouse = new ImageView(getActivity());
				carouse.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				carouse.setScaleType(ScaleType.FIT_XY);
				imageLoader.displayImage(kmodel.getPic(), carouse,
						SHTApp.options_cacheOnDisc);
				final String url = kmodel.getUrl();
				final String name = kmodel.getName();
				carouse.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						handleUrl(url, name);
					}
				});
				viewList_center.add(carouse);
			}
		}
		// Returns only when no center banner list has been built; an empty response hides the
		// section but does not clear an earlier list.
		if (viewList_center == null) {
			return;
		}

		imageViews_center = new ImageView[viewList_center.size()];
		if (Points_center.getChildCount() > 0) {
			Points_center.removeAllViews();
		}

		// One dot per page, the first highlighted; with one page the loop breaks at once so no dot
		// shows. Example: 3 banners give 3 dots.
		for (int i = 0; i < viewList_center.size(); i++) {
			if (viewList_center.size() == 1) {
				break;
			}
			View vv = new View(getActivity());
			LayoutParams mm = new LayoutParams(w, w);
			mm.leftMargin = 10;
			vv.setLayoutParams(mm);
			if (i == 0) {
				vv.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				vv.setBackgroundResource(R.drawable.dot_blur);
			}
			Points_center.addView(vv);
		}

		advPager_center.setAdapter(new TakeOutAdvAdapter(viewList_center));
		advPager_center.setOnPageChangeListener(new GuidePageChangeListener_center());

		// The pending step is removed before scheduling, so repeated layout loads keep one
		// autoplay loop for this carousel.
		if (viewHandler != null) {
			viewHandler.removeMessages(2);
			viewHandler.sendEmptyMessageDelayed(2, 3500);
		}
	}

	/**
	 * Picks the 3, 4 or 5 image block by the server's type number. Other numbers, or fewer images
	 * than the block needs, produce no view, and li_add is left empty.
	 */
	private void loadThreeImg(int num, List<SliderModel> centerlist) {
		View threeImg = null;
		switch (num) {
			case 3:
				threeImg = getThreeImg(centerlist);
				break;
			case 4:
				threeImg = getFourImg(centerlist);
				break;
			case 5:
				threeImg = getFiveImg(centerlist);
				break;
			default:
				break;
		}

		li_add.removeAllViews();
		if (threeImg != null) {
			li_add.setVisibility(View.VISIBLE);
			li_add.addView(threeImg);
		}
	}

	private View getThreeImg(List<SliderModel> centerlist) {
		View mview = inflater.inflate(R.layout.item_three_img_new, null);
		if (centerlist != null && centerlist.size() >= 3) {
			ImageView img1 = (ImageView) mview.findViewById(R.id.img1);
			ImageView img2 = (ImageView) mview.findViewById(R.id.img2);
			ImageView img3 = (ImageView) mview.findViewById(R.id.img3);
			LinearLayout li_main = (LinearLayout) mview.findViewById(R.id.li_main);
			// Block height follows the content width (screen width less 10dp each side). Example:
			// 1080 px screen with dip2px(10) of 30 gives 1020, and 1020 × 0.482 = 491 px.
			double length = SHTApp.screenWidth - Utils.dip2px(10) * 2;
			li_main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (length * 0.482)));

			loadImg(centerlist.get(0), img1);
			loadImg(centerlist.get(1), img2);
			loadImg(centerlist.get(2), img3);
		} else {
			return null;
		}
		return mview;
	}

	private View getFourImg(List<SliderModel> centerlist) {
		View mview = inflater.inflate(R.layout.item_four_img_new, null);
		if (centerlist != null && centerlist.size() >= 4) {
			ImageView img1 = (ImageView) mview.findViewById(R.id.img1);
			ImageView img2 = (ImageView) mview.findViewById(R.id.img2);
			ImageView img3 = (ImageView) mview.findViewById(R.id.img3);
			ImageView img4 = (ImageView) mview.findViewById(R.id.img4);
			LinearLayout li_main = (LinearLayout) mview.findViewById(R.id.li_main);
			// Same width rule with ratio 0.6857: a 1020 px width gives a 699 px block.
			double length = SHTApp.screenWidth - Utils.dip2px(10) * 2;
			li_main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (length * 0.6857)));

			loadImg(centerlist.get(0), img1);
			loadImg(centerlist.get(1), img2);
			loadImg(centerlist.get(2), img3);
			loadImg(centerlist.get(3), img4);
		} else {
			return null;
		}

		return mview;
	}

	private View getFiveImg(List<SliderModel> centerlist) {
		View mview = inflater.inflate(R.layout.item_five_img_new, null);
		if (centerlist != null && centerlist.size() >= 5) {
			ImageView img1 = (ImageView) mview.findViewById(R.id.img1);
			ImageView img2 = (ImageView) mview.findViewById(R.id.img2);
			ImageView img3 = (ImageView) mview.findViewById(R.id.img3);
			ImageView img4 = (ImageView) mview.findViewById(R.id.img4);
			ImageView img5 = (ImageView) mview.findViewById(R.id.img5);
			LinearLayout li_mian1 = (LinearLayout) mview.findViewById(R.id.li_mian1);
			// Two rows with their own ratios: a 1020 px width gives 349 px for the first row and
			// 387 px for the second.
			double length = SHTApp.screenWidth - Utils.dip2px(10) * 2;
			li_mian1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (0.3428 * length)));
			LinearLayout li_mian2 = (LinearLayout) mview.findViewById(R.id.li_mian2);
			li_mian2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (length * 0.38)));

			loadImg(centerlist.get(0), img1);
			loadImg(centerlist.get(1), img2);
			loadImg(centerlist.get(2), img3);
			loadImg(centerlist.get(3), img4);
			loadImg(centerlist.get(4), img5);
		} else {
			return null;
		}

		return mview;
	}

	/**
	 * Loads a block image through Glide and opens the image's URL when tapped.
	 */
	private void loadImg(final SliderModel centerModel, ImageView imgView) {
		Glide.with(getActivity()).load(centerModel.getPic()).into(imgView);
		imgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SHTApp.handlerUrl(getActivity(), centerModel.getUrl());
			}
		});
	}

	/**
	 * Fills the weather widget and records isHaveWeather for onNewScroll. An empty temperature
	 * hides only the temperature text; no weather hides the whole widget.
	 */
	private void loadWeather(WeatherModel weatherModel) {
		if (weatherModel != null) {
			tv_weather_text.setText(weatherModel.getCond_txt());

			if (!TextUtils.isEmpty(weatherModel.getTmp())) {
				tv_temperature_text.setText(weatherModel.getTmp() + "℃");
			} else {
				tv_temperature_text.setVisibility(View.GONE);
			}

			imageLoader.displayImage(weatherModel.getIcon(), img_weather,
					SHTApp.options_cacheOnDisc);
			isHaveWeather = true;
		} else {
			li_weather.setVisibility(View.GONE);
			isHaveWeather = false;
		}
	}

	/**
	 * Shows the big image when it has a picture; a tap follows its URL only when one is set.
	 */
	private void loadTopBigImg(final OneImgModel oneImgModel) {
		if(oneImgModel == null || TextUtils.isEmpty(oneImgModel.getPic())){
			re_oneimg_container.setVisibility(View.GONE);
		}else{
			re_oneimg_container.setVisibility(View.VISIBLE);
			imageLoader.displayImage(oneImgModel.getPic(), img_one_big,
					SHTApp.options_cacheOnDisc);
			img_one_big.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(oneImgModel.getUrl()))
						handleUrl(oneImgModel.getUrl(), null);
				}
			});
		}
	}

	/**
	 * Marks a filter label red when chosen and gray otherwise; the selected state is set
	 * separately by the callers.
	 */
	private void setSeleted(TextView item, boolean res) {
		if (res) {
			item.setTextColor(Color.RED);
		} else {
			item.setTextColor(Color.parseColor("#888888"));
		}
	}

	@Override
	public void onClick(View v) {
		// Both scan buttons, both search entries, the cart, the address and the three filter
		// headers in both bar copies are dispatched here.
		switch (v.getId()) {
			case R.id.img_sys_new:
			case R.id.li_saomago:
				// Without the camera permission the request is made and the scanner opens later
				// from onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_OPENCAMERA);
					return;
				}
				openCamera();
				break;
			case R.id.img_search_new:
			case R.id.edit_top:
				// The hot keywords and their timestamp from the last list response are handed to
				// the search screen.
				Intent intent = new Intent(getActivity(), KDSearchActivity_DIANWAI.class);
				intent.putExtra("hot_keywords", (Serializable) hot_keywords);
				intent.putExtra("hot_keywords_time", hot_keywords_time);
				startActivity(intent);
				break;
			case R.id.te_choose:
			case R.id.re_search:
				startActivity(new Intent(getActivity(), KDSearchActivity.class));
				break;
			case R.id.top_backs:
				getActivity().finish();
				break;
			case R.id.re_gouwuche:
				// The cart needs a login ticket; without one the login screen opens instead.
				if (TextUtils.isEmpty(SHTApp.ticket)) {
					Intent mintent = new Intent(getActivity(), LoginActivity.class);
					startActivity(mintent);
					Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent2 = new Intent(getActivity(), AllShopCarActivity.class);
				startActivity(intent2);
				break;
			case R.id.re_all_c:
			case R.id.re_all_c2:
				// Tapping the category header while its popup is open closes it. Otherwise the
				// header turns red and the other two gray in both bar copies, the other two popups
				// close, and the category popup opens.
				if (mealCategoryPopupWindow != null && mealCategoryPopupWindow.isShowing()) {
					mealCategoryPopupWindow.dismiss();
					tv_all_c.setSelected(false);
					tv_all_c2.setSelected(false);
					setSeleted(tv_all_c, false);
					setSeleted(tv_all_c2, false);
				} else {
					// Choosing a category switches back to the plain shop endpoint.
					isClickNew = false;
					tv_all_c.setSelected(true);
					tv_all_c2.setSelected(true);
					setSeleted(tv_all_c, true);
					setSeleted(tv_all_c2, true);
					tv_all_city.setSelected(false);
					tv_all_city2.setSelected(false);
					tv_near.setSelected(false);
					tv_near2.setSelected(false);
					setSeleted(tv_all_city, false);
					setSeleted(tv_all_city2, false);
					setSeleted(tv_near, false);
					setSeleted(tv_near2, false);
					img_near_arrow2.setSelected(false);
					img_near_arrow.setSelected(false);

					if (sortPopWindow != null) {
						sortPopWindow.dismiss();
					}
					if (kdSendTypePopWindow != null) {
						kdSendTypePopWindow.dismiss();
					}
					// The popup is created once; its choice stores cat_url, relabels both headers
					// and reloads from page 1.
					if (mealCategoryPopupWindow == null) {
						mealCategoryPopupWindow = new KDAllCategoryPopupWindow(getActivity());
						mealCategoryPopupWindow
								.setPopurwindow(new InterFaces.closePopurwindow() {

                                    @Override
                                    public void closePopurWindow(String name, String url) {
                                        // 切换全部分类后，加载数据
                                        cat_url = url;
                                        showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                                        page = 1;
                                        refresh.setRefreshEnabled(false);
                                        tv_all_c.setText(name);
                                        tv_all_c2.setText(name);
                                        setSeleted(tv_all_c, true);
                                        setSeleted(tv_all_c2, true);
                                        getCaiNiXiHuanList(false);
                                    }
                                });

						mealCategoryPopupWindow
								.setCallBack(new InterFaces.dismissCallBack() {
									@Override
									public void callBack() {
										tv_all_c.setSelected(false);
										tv_all_c2.setSelected(false);
									}
								});
					}

					// The categories are passed in on each open, so the popup shows those from the
					// latest layout response.
					mealCategoryPopupWindow.setData(category_list);

					// The list jumps so the pinned bar is visible, and message 11 shifts it back
					// by one row height 200 ms later.
					if(re_fix.getVisibility() != View.VISIBLE) {
						re_fix.setVisibility(View.VISIBLE);
						mlistview.setSelection(1);
						viewHandler.sendEmptyMessageDelayed(11, 200);
					}

					// Below API 24 the popup drops down under its anchor. From 24 on it is placed
					// at an absolute Y of 50dp plus the pinned bar height plus the status bar;
					// example at 3x density with a 135 px bar and 72 px status bar: 150 + 135 + 72
					// = 357 px.
					if (Build.VERSION.SDK_INT < 24) {
						if (re_fix.getVisibility() != View.VISIBLE) {
							if(!mealCategoryPopupWindow.isShowing()) {
								mealCategoryPopupWindow.showAsDropDown(re_scroll, 0, 0);
							}
						} else {
							if(!mealCategoryPopupWindow.isShowing()) {
								mealCategoryPopupWindow.showAsDropDown(re_fix, 0, 0);
							}
						}
					} else {
						int popY = Utils.dip2px(50) + re_fix.getHeight()
								+ Utils.getStatusBarHeight(getActivity());
						if (re_fix.getVisibility() != View.VISIBLE) {
							if(!mealCategoryPopupWindow.isShowing()) {
								mealCategoryPopupWindow
										.showAtLocation(re_scroll, Gravity.NO_GRAVITY,
												0, popY);
							}
						} else {
							if(!mealCategoryPopupWindow.isShowing()) {
								mealCategoryPopupWindow
										.showAtLocation(re_fix, Gravity.NO_GRAVITY,
												0, popY);
							}
						}
					}
				}
				break;
            // Opens the manual address screen and marks the trip, so onResume starts loading on
            // return if nothing has loaded yet.
            case R.id.tv_hand_locate:
                //调到手动界面
                intent = new Intent(getActivity(), KDChangeAddressActivity.class);
                intent.putExtra("AddressKDString",AddressKDString);
                isOpenChangeAddressBtn = true;
                intent.putExtra("addressName",te_address.getText().toString().trim());
                startActivity(intent);
                break;
			// Opens the manual address screen; the return triggers loading only when the
			// no-location panel was showing.
			case R.id.te_address:
				//调到手动界面
				intent = new Intent(getActivity(), KDChangeAddressActivity.class);
				intent.putExtra("AddressKDString",AddressKDString);
				if (re_no_locate_perssion != null && re_no_locate_perssion.getVisibility() ==
						View.VISIBLE) {
                    isOpenChangeAddressBtn = true;
                }
                intent.putExtra("addressName",te_address.getText().toString().trim());
                startActivity(intent);
                 break;
			// Retry asks for location permission again, restarting the load chain.
			case R.id.tv_relocate:
                requestPermissions(getLocatePermissions());
				break;
			case R.id.re_all_city:
            case R.id.re_all_city2:
				// The sort header works like the category header: a second tap closes its popup,
				// otherwise the other popups close and the sort popup opens.
				isClickNew = false;
				if (sortPopWindow != null && sortPopWindow.isShowing()) {
					sortPopWindow.dismiss();
					tv_all_city.setSelected(false);
					tv_all_city2.setSelected(false);
					setSeleted(tv_all_city, false);
					setSeleted(tv_all_city2, false);
				} else {
					if(re_fix.getVisibility() != View.VISIBLE) {
						re_fix.setVisibility(View.VISIBLE);
						mlistview.setSelection(1);
						viewHandler.sendEmptyMessageDelayed(11, 200);
					}
					tv_all_c.setSelected(false);
					tv_all_c2.setSelected(false);

					setSeleted(tv_all_c2, false);
					setSeleted(tv_all_c, false);

					tv_all_city.setSelected(true);
					tv_all_city2.setSelected(true);

					setSeleted(tv_all_city, true);
					setSeleted(tv_all_city2, true);

					tv_near.setSelected(false);
					tv_near2.setSelected(false);

					setSeleted(tv_near, false);
					setSeleted(tv_near2, false);

					img_near_arrow2.setSelected(false);
					img_near_arrow.setSelected(false);

					if (mealCategoryPopupWindow != null) {
						mealCategoryPopupWindow.dismiss();
					}
					if (kdSendTypePopWindow != null) {
						kdSendTypePopWindow.dismiss();
					}

					// The popup is created once; its choice stores sort_url, relabels both sort
					// headers and reloads from page 1.
					if (sortPopWindow == null) {
						sortPopWindow = new KDSortPopWindow(getActivity());
						sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {

							@Override
							public void closePopurWindow(String name, String url) {
								sort_url = url;
								page = 1;
								tv_all_city.setText(name);
								tv_all_city2.setText(name);
								showProgressDialog(SHTApp.getForeign("刷新中..."), true);
								refresh.setRefreshEnabled(false);
								getCaiNiXiHuanList(false);
								setSeleted(tv_all_city, true);
								setSeleted(tv_all_city2, true);
							}
						});
						sortPopWindow.setCallBack(new KDSortPopWindow.dismissCallBack2() {
							@Override
							public void callBack() {
								tv_all_city.setSelected(false);
								tv_all_city2.setSelected(false);
							}
						});
					}
					// Popup height is one width40 row per sort option, or 300 px with none.
					// Example: 5 options with width40 of 120 px give 600 px.
					int height = 300;
					if (sort_list != null && sort_list.size() != 0) {
						int size = sort_list.size();
						height = (int) (size * getResources().getDimension(R.dimen.width40));
					}
					sortPopWindow.setData(sort_list, height);

					if (Build.VERSION.SDK_INT < 24) {
						if (re_fix.getVisibility() != View.VISIBLE) {
							if(!sortPopWindow.isShowing()) {
								sortPopWindow.showAsDropDown(re_scroll, 0, 0);
							}
						} else {
							if(!sortPopWindow.isShowing()) {
								sortPopWindow.showAsDropDown(re_fix, 0, 0);
							}
						}
					} else {
						int popY = Utils.dip2px(50) + re_fix.getHeight()
								+ Utils.getStatusBarHeight(getActivity());
						if (re_fix.getVisibility() != View.VISIBLE) {
							int[] location = new int[2];
							re_scroll.getLocationOnScreen(location);
							if(!sortPopWindow.isShowing()) {
								sortPopWindow
										.showAtLocation(re_scroll, Gravity.NO_GRAVITY,
												0, popY);
							}
						} else {
							int[] location = new int[2];
							re_fix.getLocationOnScreen(location);
							if(!sortPopWindow.isShowing()) {
								sortPopWindow
										.showAtLocation(re_fix, Gravity.NO_GRAVITY,
												0, popY);
							}
						}
					}

				}
				break;

			case R.id.re_near:
            case R.id.re_near2:
				// The filter header works like the other two and also lights both arrow icons
				// while its popup is open.
				isClickNew = false;
				if (kdSendTypePopWindow != null && kdSendTypePopWindow.isShowing()) {
					kdSendTypePopWindow.dismiss();
					tv_near.setSelected(false);
					tv_near2.setSelected(false);

					img_near_arrow2.setSelected(false);
					img_near_arrow.setSelected(false);

					setSeleted(tv_near, false);
					setSeleted(tv_near2, false);
				} else {
					if(re_fix.getVisibility() != View.VISIBLE) {

						re_fix.setVisibility(View.VISIBLE);
						mlistview.setSelection(1);
						viewHandler.sendEmptyMessageDelayed(11, 200);
					}

					tv_all_c.setSelected(false);
					tv_all_c2.setSelected(false);

					setSeleted(tv_all_c, false);
					setSeleted(tv_all_c2, false);

					tv_all_city.setSelected(false);
					tv_all_city2.setSelected(false);

					setSeleted(tv_all_city, false);
					setSeleted(tv_all_city2, false);

					tv_near.setSelected(true);
					tv_near2.setSelected(true);

					setSeleted(tv_near, true);
					setSeleted(tv_near2, true);

					img_near_arrow2.setSelected(true);
					img_near_arrow.setSelected(true);

					if (mealCategoryPopupWindow != null) {
						mealCategoryPopupWindow.dismiss();
					}

					if (sortPopWindow != null) {
						sortPopWindow.dismiss();
					}

					if (kdSendTypePopWindow == null) {
						kdSendTypePopWindow = new KDSendTypePopWindow(getActivity());
						kdSendTypePopWindow.setPopurwindow2(new InterFaces.closePopurwindowNew() {

							@Override
							public void closePopurWindow(String name, String url,
														 String typeUrl, int count) {
								// The filter popup returns two URLs, stored as type_url and
								// special_url, and the number of active filters, which drives the
								// red badge on both bar copies.
								type_url = url;
								page = 1;
								special_url = typeUrl;
								if (count > 0) {
									tv_near_count.setText(count + "");
									tv_near_count2.setText(count + "");
									tv_near_count.setVisibility(View.VISIBLE);
									tv_near_count2.setVisibility(View.VISIBLE);

									setSeleted(tv_near_count, true);
									setSeleted(tv_near_count2, true);

									tv_near_count2.setBackground(getActivity().getResources
											().getDrawable(R.drawable.roundxml_red_new));
									tv_near_count.setBackground(getActivity().getResources()
											.getDrawable(R.drawable.roundxml_red_new));
								} else {
									tv_near_count.setVisibility(View.GONE);
									tv_near_count2.setVisibility(View.GONE);

									setSeleted(tv_near_count, false);
									setSeleted(tv_near_count2, false);

									tv_near_count2.setBackground(getActivity().getResources()
											.getDrawable(R.drawable.roundxml_lv));
									tv_near_count.setBackground(getActivity().getResources()
											.getDrawable(R.drawable.roundxml_lv));
								}
								showProgressDialog(SHTApp.getForeign("刷新中..."), true);
								refresh.setRefreshEnabled(false);
								setSeleted(tv_near, true);
								setSeleted(tv_near2, true);
								getCaiNiXiHuanList(false);
							}
						});
						kdSendTypePopWindow
								.setCallBack(new KDSendTypePopWindow.dismissCallBack3() {

									@Override
									public void callBack() {
										tv_near.setSelected(false);
										tv_near2.setSelected(false);
										img_near_arrow2.setSelected(false);
										img_near_arrow.setSelected(false);
									}
								});

					}
					// Height follows SHTApp.type_list, the delivery types from the last layout
					// response, one width40 row each, or 300 px with none.
					int height = 300;
					if (SHTApp.type_list != null && SHTApp.type_list.size() != 0) {
						int size = SHTApp.type_list.size();
						height = (int) (size * getResources().getDimension(R.dimen.width40));
					}
					kdSendTypePopWindow.setData(SHTApp.type_list, height, special_list,
							type_list_title, special_list_title);

					if (Build.VERSION.SDK_INT < 24) {
						if (re_fix.getVisibility() != View.VISIBLE) {
							if(!kdSendTypePopWindow.isShowing()) {
								kdSendTypePopWindow.showAsDropDown(re_scroll, 0, 0);
							}
						} else {
							if(!kdSendTypePopWindow.isShowing()) {
								kdSendTypePopWindow.showAsDropDown(re_fix, 0, 0);
							}
						}
					} else {
						int popY = Utils.dip2px(50) + re_fix.getHeight()
								+ Utils.getStatusBarHeight(getActivity());
						if (re_fix.getVisibility() != View.VISIBLE) {
							int[] location = new int[2];
							re_scroll.getLocationOnScreen(location);
							if(!kdSendTypePopWindow.isShowing()) {
							kdSendTypePopWindow
									.showAtLocation(re_scroll, Gravity.NO_GRAVITY,
											0, popY);
							}
						} else {
							int[] location = new int[2];
							re_fix.getLocationOnScreen(location);
							if(!kdSendTypePopWindow.isShowing()) {
								kdSendTypePopWindow
										.showAtLocation(rootView, Gravity.NO_GRAVITY,
												0, popY);
							}
						}
					}

				}
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the scanner for a result with request code 3 and the extra code 88; onActivityResult
	 * shows the returned text.
	 */
	public void openCamera() {
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		intent.putExtra("code", 88);
		startActivityForResult(intent, 3);
	}

	@Subscribe
	public void onEventMainThread(ErWeiMaCodeEventShop event) {
		if (!TextUtils.isEmpty(event.getCode())) {
			if(event.getCode().length()==13){
				showProgressDialog(SHTApp.getForeign("加载中..."), false);
				doSearch(event.getCode());
			}else {
				Toast.makeText(getActivity(), SHTApp.getForeign("暂时只支持扫描商品条形码"), Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(getActivity(), SHTApp.getForeign("暂时只支持扫描商品条形码"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up a scanned barcode. A result with a non-empty name opens the search screen with the
	 * code and name; anything else, including unparsable text, shows the nothing-found notice. A
	 * network error only hides the dialog.
	 */
	private void doSearch(final String sysCode) {
		SHTApp.getHttpQueue().cancelAll(SEARCHTAG);
		VolleyRequest request = new VolleyRequest(Method.POST,
                UrlUtil.doSearch(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideProgressDialog();
				if(!TextUtils.isEmpty(response)){
					try {
						String name;
						JSONObject object = new JSONObject(response);
						JSONObject result = object.optJSONObject("result");
						if(result!=null){
							name = result.optString("name");
							if(!TextUtils.isEmpty(name)){
								Intent intent = new Intent(getActivity(), KDSearchActivity_DIANWAI.class);
								intent.putExtra("sysCode", sysCode);
								intent.putExtra("name", name);
								startActivity(intent);
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(getActivity(), SHTApp.getForeign("没有搜索到商品"), Toast.LENGTH_SHORT).show();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket))
					params.put("ticket", SHTApp.ticket);
				params.put("app_type", "2");
				params.put("barcode", sysCode);
				return params;
			}
		};
		request.setTag(SEARCHTAG);
		SHTApp.getHttpQueue().add(request);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_OPENCAMERA:
				if (grantResults != null && grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openCamera();
				} else {
					Toast.makeText(getActivity(), "CAMERA Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 猜你喜欢
	 */
	private void getCaiNiXiHuanList(final boolean isLoadMore) {
		// Loads one page of shop rows from the goods-category endpoint (isClickNew) or the plain
		// shop endpoint, sending the position, page and filter state. A fresh load replaces the
		// rows and a load-more appends them. Both success and failure re-enable pull-to-refresh
		// 500 ms later through message 7.
		SHTApp.getHttpQueue().cancelAll(TAG2);
		String url;
		if (isClickNew) {
			url = UrlUtil.new_cainixihuan_kd_2();
		} else {
			url = UrlUtil.new_cainixihuan_kd();
		}
		VolleyRequest request = new VolleyRequest(Method.POST, url,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				re_no_locate_perssion.setVisibility(View.GONE);
				KDFitstPageContentModel model = SHTApp.gson.fromJson(
						response, KDFitstPageContentModel.class);
				if (model != null && model.getErrorCode() == 0
						&& model.getErrorMsg().equals("success")) {
					KDFirstPageResultModel result = model.getResult();
					// The goods endpoint reports a page count: more pages exist while it exceeds
					// page. Example: count 3 with page 2 keeps paging; with page 3 paging stops.
					if (isClickNew) {
						int count = result.getCount();
						if (count > page) {
							isHasNextPag = true;
							if (li_progress.getVisibility() != View.VISIBLE) {
								li_progress.setVisibility(View.VISIBLE);
							}
							li_nomoredate.setVisibility(View.GONE);
						} else {
							if (li_progress.getVisibility() != View.GONE) {
								li_progress.setVisibility(View.GONE);
							}
							isHasNextPag = false;
						}
						List list = result.getList();
						if (isLoadMore) {
							adapter.getList().addAll(list);
							refresh.loadMoreComplete();
						} else {
							refresh.refreshComplete();
							adapter.setList(list);
						}
						hot_keywords= result.getHot_keywords();
						hot_keywords_time = result.getHot_keywords_time();
						adapter.setClcikNew(isClickNew);
						adapter.notifyDataSetChanged();
						viewHandler.sendEmptyMessageDelayed(7, 500);
						isLoading = false;

					} else {
						// The shop endpoint reports has_more directly.
						boolean has_more = result.isHas_more();
						if (has_more) {
							isHasNextPag = true;
							if (li_progress.getVisibility() != View.VISIBLE) {
								li_progress.setVisibility(View.VISIBLE);
							}
							li_nomoredate.setVisibility(View.GONE);
						} else {
							if (li_progress.getVisibility() != View.GONE) {
								li_progress.setVisibility(View.GONE);
							}
							isHasNextPag = false;
						}

						List store_list = result.getStore_list();
						List activity_list = result.getActivity_list();
						if(store_list!=null && store_list.size()>3){
							if(!isLoadMore){
								viewHandler.sendEmptyMessageDelayed(6, 200);
							}
						}
						// Activity entries go before store entries of the same page. Example: a
						// fresh load with 2 activities and 10 stores shows the 2 activities then
						// the 10 stores; a load-more appends its activities, then its stores,
						// after the existing rows.
						if (isLoadMore) {
							if (activity_list != null && activity_list.size() != 0) {
								adapter.getList().addAll(activity_list);
							}
							adapter.getList().addAll(store_list);
							refresh.loadMoreComplete();
						} else {
							refresh.refreshComplete();
							if (activity_list == null || activity_list.size() == 0) {
								adapter.setList(store_list);
							} else {
								adapter.setList(activity_list);
								adapter.getList().addAll(store_list);
							}
						}
						adapter.setClcikNew(isClickNew);

						hot_keywords = result.getHot_keywords();
						hot_keywords_time = result.getHot_keywords_time();
						// Message 12 sizes the no-more footer so the list fills the screen when
						// there are few or no rows.
						viewHandler.sendEmptyMessage(12);
						adapter.notifyDataSetChanged();
						viewHandler.sendEmptyMessageDelayed(7, 500);
						isLoading = false;
					}
					hideProgressDialog();
				} else {
					// A refused page ends like a failed one, so paging and pull-to-refresh work again.
					hideProgressDialog();
					// A refused fresh load keeps the current rows; only the loading state is
					// reset.
					isLoading = false;
					if (isLoadMore) {
						page--;
					}
					refresh.loadMoreComplete();
					refresh.refreshComplete();
					viewHandler.sendEmptyMessageDelayed(7, 500);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();
				isLoading = false;
				if (isLoadMore) {
					page--;
				}
				refresh.loadMoreComplete();
				re_no_locate_perssion.setVisibility(View.GONE);
				refresh.refreshComplete();
				viewHandler.sendEmptyMessageDelayed(7, 500);
			}
		}) {

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket))
					params.put("ticket", SHTApp.ticket);
				params.put("app_type", "2");
				if(!TextUtils.isEmpty(SHTApp.now_lang_value)){
					params.put("now_lang",SHTApp.now_lang_value);
				}
				params.put("now_city",SHTApp.area_id);
				params.put("app_version",SHTApp.versionCode+"");
				// List requests send the address position, which stays 0 until a layout response
				// supplies one.
				params.put("user_lat", SHTApp.LatKD + "");
				params.put("user_long", SHTApp.LogKD + "");
				params.put("lat", SHTApp.LatKD + "");
				params.put("lng", SHTApp.LogKD + "");
				params.put("page", page + "");

				if (!TextUtils.isEmpty(SHTApp.now_shop_city))
					params.put("now_shop_city", SHTApp.now_shop_city);
				// Hot keywords are sent back joined by single spaces. Example: ["noodles", "tea"]
				// becomes "noodles tea".
				if(hot_keywords!=null && hot_keywords.size() !=0){
					int size = hot_keywords.size();
					StringBuffer sb = new StringBuffer();
					for(int i = 0;i<size;i++){
						if(i == 0){
							sb.append(hot_keywords.get(i));
						}else{
							sb.append(" ");
							sb.append(hot_keywords.get(i));
						}
					}
					if(sb.length() != 0){
						params.put("hot_keywords", sb.toString());
					}
				}
				if(!TextUtils.isEmpty(hot_keywords_time)){
					params.put("hot_keywords_time", hot_keywords_time);
				}

				if (!TextUtils.isEmpty(SHTApp.area_id))
					params.put("now_city", SHTApp.area_id);
                if(!TextUtils.isEmpty(SHTApp.area_id2)){
                    params.put("now_city2",SHTApp.area_id2);
                }
				if (!TextUtils.isEmpty(cat_url))
					params.put("cat_url", cat_url);
				if (!TextUtils.isEmpty(sort_url))
					params.put("sort_url", sort_url);
				if (!TextUtils.isEmpty(special_url))
					params.put("special_url", special_url);
				if (!TextUtils.isEmpty(sort_id))
					params.put("sort_id", sort_id);

				if (!TextUtils.isEmpty(type_url))
					params.put("type_url", type_url);
				return params;
			}
		};
		request.setTag(TAG2);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Asks the Baidu location client for one high-accuracy position with address details; GPS
	 * being off shows the open-GPS dialog instead. A previous client is stopped first so two
	 * clients do not report at once.
	 */
	private void initLocation() {
		if(!Utils.isOPen(getActivity())){
			showOpenGPSDialog();
			return;
		}
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(getActivity());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setAddrType("all");
		option.disableCache(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// The client would report every 5000 ms, but the listener stops it on its first callback,
		// so one position is taken per call.
		option.setScanSpan(5000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Keeps the last position in GPSStore as strings.
	 */
	private void stroeGPSData(LocateModel locateModel) {
		if (gpsStore == null) {
			gpsStore = new GPSStore(getActivity());
		}
		gpsStore.putString("lat", locateModel.lat + "");
		gpsStore.putString("lng", locateModel.lng + "");
		gpsStore.commit();
	}

	/**
	 * Shows a dialog asking to turn on location. It is built once; OK opens the location settings
	 * with request code 555, and Cancel opens the manual address screen and marks the trip for
	 * onResume. The address label shows the failure text meanwhile.
	 */
	private void showOpenGPSDialog() {
		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(getActivity());
			mInteractiveDlg.setTitle(SHTApp.getForeign("请开启定位"));
			mInteractiveDlg.setOkTitle(SHTApp.getForeign("去开启"));
			mInteractiveDlg.setGravity();
			mInteractiveDlg.setSummary(SHTApp.getForeign("您的位置信息将用于位置接口的相关距离计算"));
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(
							"android.settings.LOCATION_SOURCE_SETTINGS");
					// onActivityResult turns the return from request 555 into a GpsEvent, which
					// rechecks GPS.
					startActivityForResult(intent, 555);
				}

				@Override
				public void onCancel() {
					isOpenChangeAddressBtn = true;
					Intent intent = new Intent(getActivity(),KDChangeAddressActivity.class);
					intent.putExtra("AddressKDString",AddressKDString);
					intent.putExtra("addressName",te_address.getText().toString().trim());
					startActivity(intent);
				}
			});
		}
		te_address.setText(SHTApp.getForeign("定位失败"));
		isOpenGpsBtnClick = true;
		mInteractiveDlg.show();
	}

	@Subscribe
	public void onEventMainThread(GpsEvent event) {
		if (isOpenGpsBtnClick) {
			if (!Utils.isOPen(getActivity())) {
				showOpenGPSDialog();
			} else {
				if (mInteractiveDlg != null && mInteractiveDlg.isShowing()) {
					mInteractiveDlg.dismiss();
				}
				showProgressDialog(SHTApp.getForeign("定位中..."), true);
				initLocation();
				isOpenGpsBtnClick = false;
			}
		} else {
			if (mInteractiveDlg != null && mInteractiveDlg.isShowing()) {
				mInteractiveDlg.dismiss();
				showProgressDialog(SHTApp.getForeign("定位中..."), true);
				initLocation();
				isOpenGpsBtnClick = false;
			}
		}
	}

	/**
	 * The current location client, replaced by each initLocation call and stopped in onDestroy.
	 */
	LocationClient locationClient;

	BDLocationListener myListener = new MyLocationListener();

	/**
	 * Receives the position. A non-zero reading is kept in GPSStore and SHTApp.Lat/Log, the
	 * no-location panel hides, and the layout loads with it.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopped on the first callback so the 5000 ms scan span does not bring more readings.
			locationClient.stop();
			if (location != null && location.getLatitude() != 0
					&& location.getLongitude() != 0) {
				LocateModel locateModel = new LocateModel();
				location.getLocationDescribe();
				locateModel.cityName = location.getCity();

				String lat = location.getLatitude() + "";
				// A latitude whose text contains "4.9E" is stored as 0,0 in GPSStore, while
				// SHTApp.Lat/Log below still receive the values as read.
				if (lat.contains("4.9E")) {
					locateModel.lat = 0;
					locateModel.lng = 0;
				} else {
					locateModel.lat = location.getLatitude();
					locateModel.lng = location.getLongitude();
				}
				stroeGPSData(locateModel);
				SHTApp.Lat = location.getLatitude();
				SHTApp.Log = location.getLongitude();
				re_no_locate_perssion.setVisibility(View.GONE);
				doAction(false);
			} else {
				// A null or zero fix with GPS switched on offers manual entry or a retry.
				hideProgressDialog();
				if (!Utils.isOPen(getActivity())) {
					showOpenGPSDialog();
				} else {
					re_no_locate_perssion.setVisibility(View.VISIBLE);
					te_address.setText(SHTApp.getForeign("定位失败"));
				}
			}
		}
	}

	/**
	 * Opens a banner or menu URL through the app's shared URL handler with an optional title.
	 */
	private void handleUrl(String url, String name) {
		SHTApp.handlerUrl(getActivity(), url, name);
	}

	/**
	 * Builds one recommend card: a background image sized to the content width, store logo, name
	 * and description, a goods grid and coupon tags. Tapping the card opens the store's order
	 * screen.
	 */
	private View getRecommendView(final RecommendFatherModel fatherModel) {
		View mview = inflater.inflate(R.layout.item_tuijian, null);
		ImageView imgBigBg = (ImageView) mview.findViewById(R.id.imgBigBg);
		// The background height is the content width times 0.2388 through Utils.mul; a 1020 px
		// width gives about 243 px.
		int length = SHTApp.screenWidth - Utils.dip2px(10) * 2;
		imgBigBg.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) Utils.mul(length, 0.2388)));
		ImageView img_store = (ImageView) mview.findViewById(R.id.img_store);
		TextView tv_store_name = (TextView) mview.findViewById(R.id.tv_store_name);
		TextView tv_store_desc = (TextView) mview.findViewById(R.id.tv_store_desc);
		MyGridView gridView = (MyGridView) mview.findViewById(R.id.gridview);
		FlowLayout li_add = (FlowLayout) mview.findViewById(R.id.li_add);
		final TuijianAdapter adapter = new TuijianAdapter(getActivity());
		adapter.setList(fatherModel.getGoods_list());
		gridView.setAdapter(adapter);

		imageLoader.displayImage(fatherModel.getStore_image(), imgBigBg,
				SHTApp.options_cacheOnDisc);
		imageLoader.displayImage(fatherModel.getMerchant_logo(), img_store,
				SHTApp.options_cacheOnDiscWithRound);
		tv_store_name.setText(fatherModel.getStore_name());
		tv_store_desc.setText(fatherModel.getRecommend_desc());
		final List<CouponModel> coupon_list = fatherModel.getCoupon_list();

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				RecommendGoodsModel model = (RecommendGoodsModel) adapter.getList().get(arg2);

			}
		});

		mview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
				intent.putExtra("store_id", fatherModel.getStore_id());
				startActivity(intent);
			}
		});

		// Coupon tags are rebuilt from scratch; with none the tag row hides.
		if (coupon_list == null || coupon_list.size() == 0) {
			li_add.removeAllViews();
			if (li_add.getVisibility() != View.GONE) {
				li_add.setVisibility(View.GONE);
			}
		} else {
			li_add.removeAllViews();
			li_add.setVisibility(View.VISIBLE);
			for (CouponModel couponModel : coupon_list) {
				li_add.addView(getView(couponModel));
			}

		}
		return mview;
	}

	/**
	 * A coupon tag shows its text, or its value when the text is empty.
	 */
	private View getView(CouponModel couponModel) {
		View view = inflater.inflate(R.layout.item_kd_discount2, null);
		TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
		if (TextUtils.isEmpty(couponModel.getText())) {
			tv_text.setText(couponModel.getValue());
		} else {
			tv_text.setText(couponModel.getText());
		}

		return view;
	}

	/**
	 * Builds one recommend card per shop, one dot per card (none for a single card), binds the
	 * recommend pager and starts its autoplay through message 3. An empty list hides the section
	 * and binds an empty pager.
	 */
	private void loadRecommend(List<RecommendFatherModel> recommend_list) {
		List<View> recommendViewList = new ArrayList<>();
		if (recommend_list != null && recommend_list.size() != 0) {
			topImgLengthRe = recommend_list.size();
			headView.findViewById(R.id.layout_viewpager_recommend).setVisibility(View.VISIBLE);
			for (RecommendFatherModel recommendFatherModel : recommend_list) {
				View returnView = getRecommendView(recommendFatherModel);
				recommendViewList.add(returnView);
			}
		} else {
			headView.findViewById(R.id.layout_viewpager_recommend).setVisibility(View.GONE);
		}

		// The pager and dot row are looked up once and kept across layout loads.
		if (mvp_Ad_recommend == null) {
			mvp_Ad_recommend = (ViewPager) headView.findViewById(R.id.mvp_Ad_recommend);
		}

		if (ll_points_recommend == null) {
			ll_points_recommend = (LinearLayout) headView.findViewById(R.id.ll_points_recommend);
		}
		if (ll_points_recommend.getChildCount() > 0) {
			ll_points_recommend.removeAllViews();
		}
		for (int i = 0; i < recommendViewList.size(); i++) {
			if (recommendViewList.size() == 1) {
				break;
			}
			View vv = new View(getActivity());
			LayoutParams mm = new LayoutParams(w, w);
			mm.leftMargin = 10;
			vv.setLayoutParams(mm);
			if (i == 0) {
				vv.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				vv.setBackgroundResource(R.drawable.dot_blur);
			}
			ll_points_recommend.addView(vv);
		}

		mvp_Ad_recommend
				.setOnPageChangeListener(new GuidePageChangeListenerTuiJian());
		mvp_Ad_recommend.setAdapter(new TakeOutAdvAdapter(recommendViewList));
		// Pauses recommend autoplay while a finger is on the pager; returning false lets the pager
		// still handle the drag.
		mvp_Ad_recommend.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isContinueRe = false;
						break;
					case MotionEvent.ACTION_MOVE:
						isContinueRe = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinueRe = true;
						break;
					default:
						break;
				}
				return false;
			}
		});

		if (viewHandler != null) {
			viewHandler.removeMessages(3);
			viewHandler.sendEmptyMessageDelayed(3, 3500);
		}
	}

	/**
	 * Builds one image per top banner with its click target, one dot per banner, binds the pager,
	 * and starts autoplay through message 1.
	 */
	private void loadTopImg(List<BannerModel> kdModelList) {
		if (kdModelList != null && kdModelList.size() != 0) {
			headView.findViewById(R.id.layout_viewpager).setVisibility(View.VISIBLE);
			topImgLength = kdModelList.size();
			viewList = new ArrayList<>();
			for (final BannerModel kmodel : kdModelList) {
				ImageView carouse = new ImageView(getActivity());
				carouse.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				carouse.setScaleType(ScaleType.FIT_XY);
				imageLoader.displayImage(kmodel.getPic(), carouse,
						SHTApp.options_cacheOnDisc);
				final String url = kmodel.getUrl();
				final String name = kmodel.getName();
				carouse.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						handleUrl(url, name);
					}
				});
				viewList.add(carouse);
			}
		} else {
			headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
		}

		// Returns only when no top banner list has been built; an empty response hides the section
		// but does not clear an earlier list.
		if (viewList == null) {
			return;
		}

		imageViews = new ImageView[viewList.size()];
		if (Points.getChildCount() > 0) {
			Points.removeAllViews();
		}

		for (int i = 0; i < viewList.size(); i++) {
			if (viewList.size() == 1) {
				break;
			}
			View vv = new View(getActivity());
			LayoutParams mm = new LayoutParams(w, w);
			mm.leftMargin = 10;
			vv.setLayoutParams(mm);
			if (i == 0) {
				vv.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				vv.setBackgroundResource(R.drawable.dot_blur);
			}
			Points.addView(vv);
		}

		advPager.setAdapter(new TakeOutAdvAdapter(viewList));

		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Pauses top autoplay while a finger is on the pager; returning false lets the pager still
		// handle the drag.
		advPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isContinue = false;
						break;
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						break;
				}
				return false;
			}
		});

		if (viewHandler != null) {
			viewHandler.removeMessages(1);
			viewHandler.sendEmptyMessageDelayed(1, 3500);
		}
	}

	/**
	 * Sums the heights of the adapter's rows by building each row and measuring it unconstrained;
	 * an empty or null list gives 0. Each call builds every row once, so its cost grows with the
	 * list.
	 */
	private int getListViewHeight() {
		int listViewHeight = 0;
		List<Object> list = adapter.getList();
		if (list == null || adapter.getList().size() == 0) {
			return 0;
		}
		int adaptCount = adapter.getCount();
		for (int i = 0; i < adaptCount; i++) {
			View temp = adapter.getView(i, null, mlistview);
			temp.measure(0, 0);
			listViewHeight += temp.getMeasuredHeight();
		}
		return listViewHeight;
	}

	/**
	 * Main-thread handler for timed UI work. Messages 1, 2 and 3 advance the top, center and
	 * recommend carousels and repost themselves every 3500 ms until onDestroy removes them. 10 and
	 * 11 shift the list after a jump to its first row, 12 sizes the no-more footer, 7 re-enables
	 * pull-to-refresh, 5 hides the progress dialog and 15 shows the update prompt.
	 */
	private Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 15:
                    if(mainActivity != null){ //主界面检查更新弹窗，滞后3秒
                        mainActivity.UpdateVersion();
                    }
                    break;
				case 1:
					// Example with 3 banners: what goes 0, 1, 2, 3 and shows pages 0, 1, 2, 0.
					// While paused the loop only reposts, so autoplay resumes 3500 ms after
					// release at the latest.
					if (isContinue && topImgLength > 0) {
						advPager.setCurrentItem(what % topImgLength);
						what++;
						viewHandler.sendEmptyMessageDelayed(1, 3500);
					} else {
						viewHandler.sendEmptyMessageDelayed(1, 3500);
					}
					break;
				case 2:
					if (isContinue_center && topImgLength_center > 0) {
						advPager_center.setCurrentItem(what_center % topImgLength_center);
						what_center++;
						viewHandler.sendEmptyMessageDelayed(2, 3500);
					} else {
						viewHandler.sendEmptyMessageDelayed(2, 3500);
					}
					break;
				case 3:
					if (isContinueRe && topImgLengthRe > 0) {
						mvp_Ad_recommend.setCurrentItem(whatRe % topImgLengthRe);
						whatRe++;
						viewHandler.sendEmptyMessageDelayed(3, 3500);
					} else {
						viewHandler.sendEmptyMessageDelayed(3, 3500);
					}
					break;
				case 5:
					mlistview.setFocusable(false);
					hideProgressDialog();
					break;
				// Pull-to-refresh is switched back on here after a list response or failure.
				case 7:
					refresh.setRefreshEnabled(true);
					break;
				// Shifts the list back toward its top by a row height less 5, plus the pinned grid
				// height, plus 30. Example: width45 of 135 px and a 400 px grid give 135 - 5 + 400
				// + 30 = 560 px.
				case 10: {
					int itemHeight = (int)
							(getActivity().getResources().getDimension(R.dimen.width45));
					int margin = 5;
					int headHeight = gridviewFix.getHeight();
					int lastHeight = 30;
					int all = itemHeight - margin + headHeight + lastHeight;
					mlistview.scrollListBy(-all);
				}
				break;

				// Shifts the list back by one row height less 5: width45 of 135 px gives 130 px.
				case 11: {
					int itemHeight = (int)
							(getActivity().getResources().getDimension(R.dimen.width45));
					int margin = 5;
					int all = itemHeight - margin;
					mlistview.scrollListBy(-all);
				}
				break;

				// Nothing to size while more pages exist, since the spinner fills the footer.
				case 12:
					if(isHasNextPag){
						return;
					}
					// With no rows, the footer fills the screen below two width50 bars, the status
					// bar and one width45 row. Example: 1920 px screen, 150 px bars, 72 px status
					// bar and 135 px row give 1920 - 372 - 135 = 1413 px.
					if(adapter.getList() == null || adapter.getList().size() == 0){
						int statusBarHeight = Utils.getStatusBarHeight(getActivity());
						int topHeight = (int)(getActivity().getResources().getDimension(R.dimen.width50)) * 2 + statusBarHeight;

						int height = (int)(getActivity().getResources().getDimension(R.dimen.width45));

						int all = SHTApp.screenHeight - topHeight - height;

						li_nomoredate.setVisibility(View.VISIBLE);

						if(li_progress.getVisibility() != View.GONE){
							li_progress.setVisibility(View.GONE);
						}
						RelativeLayout.LayoutParams params = (RelativeLayout.
								LayoutParams) li_nomoredate.getLayoutParams();
                        params.height = all;
						params.width=SHTApp.screenWidth;
						li_nomoredate.setLayoutParams(params);

					}else{
						int head = (int)(getActivity().getResources().getDimension(R.dimen.width50));
						int listViewHeight = getListViewHeight();
						int height = (int)(getActivity().getResources().getDimension(R.dimen.width45));

						// With rows, the footer fills what is left below them, at least width60
						// high, and hides when nothing is left. Example on a 1920 px screen with
						// 135 and 150 px rows: list 1200 px leaves 435, list 1500 leaves 135
						// raised to width60, list 1700 leaves a negative amount and hides it.
						int all = SHTApp.screenHeight - listViewHeight-height-head;

						if(all<=0){
							li_nomoredate.setVisibility(View.GONE);
						}else{
							li_nomoredate.setVisibility(View.VISIBLE);

							int nomore = (int)(getActivity().getResources().getDimension(R.dimen.width60));
							RelativeLayout.LayoutParams params = (RelativeLayout.
									LayoutParams) li_nomoredate.getLayoutParams();
                            if (all < nomore) {
                                all = nomore;
                            }
                            params.height = all;
							params.width=SHTApp.screenWidth;
							li_nomoredate.setLayoutParams(params);

						}
					}

					break;
				default:
					break;
			}
		}
	};

	/**
	 * Splits the menu items into pager pages of 8, or of 10 when there are more than 8, each page
	 * two rows of half that size, and builds one dot per page. The page size is also stored on
	 * SHTApp.silder_limit. An empty list hides the menu.
	 */
	private void initMainMenu(List<SliderModel> list, int slider_list_length) {
		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
		} else {
			headView.findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
			menuList = list;
			viewListMain = new ArrayList<>();
			int MainSize = list.size();
			int limit = 8;
			if(MainSize > 8){
				limit = 10;
			}
			SHTApp.silder_limit = limit;
			// Page count is items / limit, rounded up. Example: 13 items take limit 10 and give
			// ret 3 and 2 pages; 20 items give 2 full pages.
			int ret = MainSize % limit;
			int CountSize = MainSize / limit;
			if (ret != 0) {
				CountSize = CountSize + 1;
			}
			// 底部圆点
			menupoints.removeAllViews();
			for (int i = 0; i < CountSize; i++) {
				LinearLayout line = null;
				// 填充一个布局
				if(limit == 10){
					// The ten-item page layout has rows of five cells; the eight-item layout has
					// rows of four.
					line = (LinearLayout) inflater.inflate(R.layout.activity_tenmenu, null);
				}else{
					line = (LinearLayout) inflater.inflate(R.layout.activity_eightmenu, null);
				}
				// 只有一页且不超过一行时隐藏下半部分
				if(CountSize == 1 && MainSize  <= limit/2){
					// Example: 4 items take limit 8 and fill one row, so the second row hides and
					// the menu gets the width100 height.
					line.findViewById(R.id.halfView).setVisibility(View.GONE);
					headView.findViewById(R.id.main_menu).setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.width100)));
				}
				// 把布局增加到页面
				viewListMain.add(line);
				View vv = new View(getActivity());
				LayoutParams mm = new LayoutParams(w, w);
				mm.leftMargin = 10;
				vv.setLayoutParams(mm);
				if (i == 0) {
					vv.setBackgroundResource(R.drawable.roundred);
				} else {
					vv.setBackgroundResource(R.drawable.roundgury);
				}
				menupoints.addView(vv);
				// 如果是一页则隐藏点点
				if(CountSize == 1){
					// A single page needs no dots.
					menupoints.setVisibility(View.GONE);
				}
				// The last of several pages holds ret items, or a full page when ret is 0.
				// Example: 13 items put indices 10, 11 and 12 in the first three cells of the
				// second page's top row.
				if ((i == CountSize - 1)&&(CountSize>1)) {
					if (ret == 0) // 含有 8或10 个
					{
						ret = limit;
					}
					// Item j goes to the top row while j is under half the page, otherwise to the
					// bottom row at j % half; its list index is page × limit + j, which the click
					// listener uses.
					for (int j = 0; j < ret; j++)// ret余数
					{
						if (j < (limit/2)) {
							final int k = i * limit + j;
							View mview = myGetView(k);
							eightLayout = (LinearLayout) line.getChildAt(0);
							eightLayout = (LinearLayout) eightLayout.getChildAt(j);
							eightLayout
									.setOnClickListener(new onClickItem(k));
							eightLayout.addView(mview);
						} else {

							final int k = i * limit + j;
							View mview = myGetView(k);
							eightLayout = (LinearLayout) line.getChildAt(1);
							eightLayout = (LinearLayout) eightLayout.getChildAt(j
                                    % (limit / 2));
							eightLayout
									.setOnClickListener(new onClickItem(k));
							eightLayout.addView(mview);

						}
					}
				} else {
					// A single page holds all items: 6 items with limit 8 fill the top row's four
					// cells and the first two of the bottom row.
					int num = CountSize == 1 ? MainSize : limit;
					for (int j = 0; j < num; j++)// 其他页面显示8或10个
					{
						if (j < (limit/2)) {
							final int k = i * limit + j;
							View mview = myGetView(k);
							eightLayout = (LinearLayout) line.getChildAt(0);
							eightLayout = (LinearLayout) eightLayout.getChildAt(j);
							eightLayout
									.setOnClickListener(new onClickItem(k));
							eightLayout.addView(mview);
						} else {
							final int k = i * limit + j;
							View mview = myGetView(k);
							eightLayout = (LinearLayout) line.getChildAt(1);
							eightLayout = (LinearLayout) eightLayout.getChildAt(j
                                    % (limit / 2));
							eightLayout
									.setOnClickListener(new onClickItem(k));
							eightLayout.addView(mview);
						}
					}
				}
			}
			// 设置轮播点
			mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));
			mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
		}
	}

	private ImageLoader imageLoader;

	/**
	 * Click target for one menu cell; the stored index points into menuList, so it stays right
	 * while menuList is the list the page was built from.
	 */
	class onClickItem implements OnClickListener {
		private int index;

		public onClickItem(int n) {
			index = n;
		}

		@Override
		public void onClick(View v) {
			SliderModel model = menuList.get(index);
			String url = model.getUrl();
			handleUrl(url, model.getName());
		}

	}

	/**
	 * Builds one menu cell from menuList[k]: icon through Glide, name, and a badge shown only when
	 * mark_name is non-empty.
	 */
	private View myGetView(int k) {
		View mview = inflater.inflate(R.layout.mymenuitem_new, null, false);
		// 文字
		TextView mtext = (TextView) mview.findViewById(R.id.mtext);
		TextView tv_discount = (TextView) mview.findViewById(R.id.tv_discount);
		// 背景图标
		ImageView mimg = (ImageView) mview.findViewById(R.id.imh1);
		SliderModel sliderModel = menuList.get(k);
		String pic = sliderModel.getPic();
		Glide.with(getActivity()).load(pic).into(mimg);
		mtext.setText(sliderModel.getName());

		// 显示打折圆形
		String mark_name = sliderModel.getMark_name();
		if(!TextUtils.isEmpty(mark_name)){
			tv_discount.setVisibility(View.VISIBLE);
			tv_discount.setText(sliderModel.getMark_name());
		}else{
			tv_discount.setVisibility(View.GONE);
		}

		return mview;
	}

	/**
	 * Autoplay position of the center carousel, kept in step with the user's page like what and
	 * whatRe.
	 */
	private int what_center = 0;

	private final class GuidePageChangeListener_center implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Records the chosen page so autoplay continues from it, then dims the previous dot
			// and lights the new one; getChildAt returns null when there are no dots, so
			// single-page carousels skip both.
			what_center = position;
			if (Points_center.getChildAt(prePosition_center) != null) {
				Points_center.getChildAt(prePosition_center).setBackgroundResource(
						R.drawable.dot_blur);
			}
			if (Points_center.getChildAt(position) != null) {
				Points_center.getChildAt(position).setBackgroundResource(
						R.drawable.dot_focus1);
			}
			prePosition_center = position;
		}

	}

	private final class GuidePageChangeListenerTuiJian implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Records the chosen recommend page for autoplay and moves the highlighted dot.
			whatRe = position;
			if (ll_points_recommend != null
					&& ll_points_recommend.getChildAt(prePositionRe) != null) {
				ll_points_recommend.getChildAt(prePositionRe).setBackgroundResource(
						R.drawable.dot_blur);
			}
			if (ll_points_recommend != null
					&& ll_points_recommend.getChildAt(position) != null) {
				ll_points_recommend.getChildAt(position).setBackgroundResource(
						R.drawable.dot_focus1);
			}
			prePositionRe = position;
		}
	}

	/**
	 * 指引页面更改事件监听器
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Records the chosen top banner page for autoplay and moves the highlighted dot.
		 */
		@Override
		public void onPageSelected(int position) {
			what = position;
			if (Points != null && Points.getChildAt(prePosition) != null) {
				Points.getChildAt(prePosition).setBackgroundResource(
						R.drawable.dot_blur);
			}

			if (Points != null
					&& Points.getChildAt(position) != null) {
				Points.getChildAt(position).setBackgroundResource(
						R.drawable.dot_focus1);
			}
			prePosition = position;
		}

	}

	/**
	 * 指引页面更改事件监听器
	 */
	private final class GuidePageChangeListener2 implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Moves the red dot to the chosen menu page.
			menupoints.getChildAt(prePositionMain)
					.setBackgroundResource(R.drawable.roundgury);
			menupoints.getChildAt(position).setBackgroundResource(R.drawable.roundred);
			prePositionMain = position;
		}

	}

	/**
	 * 展示普通loading条
	 *
	 * @param tip                loading条更新信息
	 * @param isCancelledOutside loading条外部点击是否可以dismiss
	 */
	public void showProgressDialog(String tip, boolean isCancelledOutside) {
		// Shows the shared progress dialog with a message; the flag sets whether the dialog can be
		// cancelled. Nothing happens before init creates the dialog.
		if (dialog == null) return;
		dialog.setMessage(tip);
		dialog.setCancelable(isCancelledOutside);
		dialog.show();
	}

	/**
	 * 更新progress的更新内容
	 */
	public void updateProgressContent(String content) {
		// Changes the message of the progress dialog without showing it.
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	/**
	 * 展示普通loading条
	 *
	 * @param tip
	 */
	public void showProgressDialog(String tip) {
		// Shows the progress dialog as cancellable.
		showProgressDialog(tip, true);
	}

	/**
	 * Dialog取消
	 */
	public void hideProgressDialog() {
		// Dismisses the progress dialog; many request callbacks call this on both success and
		// failure.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Pull-to-refresh clears the goods-category id, reloads the layout and loads page 1 of the
	 * list; the layout response then asks for the list again, which cancels this list request
	 * through TAG2.
	 */
	@Override
	public void onRefresh() {
		sort_id = "";
		doAction(true);
		page = 1;
		getCaiNiXiHuanList(false);
	}

	/**
	 * Moves to the next page and appends it; paging otherwise runs through the list's scroll
	 * listener.
	 */
	public void onLoadMore() {
		page++;
		getCaiNiXiHuanList(true);
	}

    /**
     * Handles returns from the location settings (555) and the scanner (3); the scanner's Code
     * extra is shown as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Back from the location settings (555), GPS may have changed.
        if (requestCode == 555) {
            EventBus.getDefault().post(new GpsEvent());
        }
        if (requestCode == 3 && data != null) {
            String result = data.getStringExtra("Code");
            ToastUtils.showToast(getActivity(), result);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
