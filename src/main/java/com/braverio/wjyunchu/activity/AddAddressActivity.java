/*
 * Lets the user create or edit a delivery address. onCreate fills the labels, reads the
 * "adress_id" and "model" extras, and prefills the fields from the stored phone data or from a
 * passed GroupAddress. The location row and the country-code row start picker activities. Their
 * results come back through onActivityResult into latitude, longitude, cityName and code. The
 * confirm button checks the name, phone and location, sends everything through the ActionUtil
 * singleton, and closes the screen when the callback reports success. An empty adress_id means a
 * new address; any other value means an edit.
 */
package com.braverio.wjyunchu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.AddressModel;
import com.braverio.wjyunchu.model.AreaCodeModel;
import com.braverio.wjyunchu.model.GroupAddress;
import com.braverio.wjyunchu.model.SearchAddressModle;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AddAddressActivity extends Activity implements OnClickListener {

	private UserStore userStore;
	private ImageView top_backs;
	private EditText ed_name;
	private EditText ed_phone;
	private EditText ed_address;
	private EditText ed_code;
	private RelativeLayout li_hintmyaddress;
	private LinearLayout li_moren;
	private TextView te_address;
	private Button btn_sure;
	private TextView title;
	private TextView kk;
	private TextView tv_text_name;
	private TextView tv_text_phone;
	private TextView tv_text_dizhi;
	private TextView tv_text_youbian;
	private TextView tv_text_sheweimoren;
	private View btn_choose_area;
	private TextView tv_area;
	private TextView tv_area_code;
	private String code;

	private ImageView checked;
	protected CustomProgress dialog;
	private String adress_id;
	private ActionUtil actionUtil;

	private AddressModel aModel;
	private GroupAddress model;

	private double latitude;
	private double longitude;

	private String cityName;

	/**
	 * Paints the header view with the shared head colour. When SHTApp.mobile_head_color is still
	 * 0, it is first set to a teal default. That default is stored in the app-wide field, so later
	 * screens see it too.
	 */
	public void changeBackgroundResources(View view) {
		if (view == null) {
			return;
		}
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");// 青色
		}
		try {
			view.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 8.0系统透明主题bug修复
	 */
	private boolean isTranslucentOrFloating() {
		// Stays false when any reflective step throws, so callers then follow the normal
		// orientation path.
		boolean isTranslucentOrFloating = false;
		try {
			// Fetches the framework's internal Window styleable array so this activity's theme
			// attributes can be resolved against it.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window")
					.get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			// ActivityInfo.isTranslucentOrFloating is a hidden static method, so it is called by
			// reflection with a null receiver.
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean) m.invoke(null, ta);
			ta.recycle();
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isTranslucentOrFloating;
	}

	/**
	 * 8.0系统透明主题bug修复
	 */
	private boolean fixOrientation() {
		try {
			// Writes -1 (unspecified) into the activity's cached ActivityInfo.screenOrientation,
			// so the declared fixed orientation is no longer applied. Returns true only if the
			// write succeeded.
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			o.screenOrientation = -1;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Ignores orientation requests only on API 26 with a translucent or floating window, the same
	 * case that onCreate patches. The reflective theme check runs again on every call.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
			// 8.0 透明或悬浮主题下不设置方向
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The patch is applied before super.onCreate, so the orientation is already unspecified
		// when the base class creates the activity.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
			fixOrientation();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);

		changeBackgroundResources(findViewById(R.id.re_choose_color_top));

		title = (TextView) findViewById(R.id.title);

		tv_text_name = (TextView) findViewById(R.id.tv_text_name);
		tv_text_name.setText(SHTApp.getForeign("姓名:"));
		tv_text_phone = (TextView) findViewById(R.id.tv_text_phone);
		tv_text_phone.setText(SHTApp.getForeign("电话:"));
		kk = (TextView) findViewById(R.id.kk);
		kk.setText(SHTApp.getForeign("收货地址:"));
		tv_text_dizhi = (TextView) findViewById(R.id.tv_text_dizhi);
		tv_text_dizhi.setText(SHTApp.getForeign("地址备注:"));
		tv_text_youbian = (TextView) findViewById(R.id.tv_text_youbian);
		tv_text_youbian.setText(SHTApp.getForeign("邮编:"));
		tv_text_sheweimoren = (TextView) findViewById(R.id.tv_text_sheweimoren);
		tv_text_sheweimoren.setText(SHTApp.getForeign("设为默认地址"));
		dialog = new CustomProgress(this);
		// adress_id selects add or edit for the title and button text here, and later for the
		// progress and success messages.
		adress_id = getIntent().getStringExtra("adress_id");
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setText(SHTApp.getForeign("添加新地址"));
		btn_sure.setOnClickListener(this);
		if (!TextUtils.isEmpty(adress_id)) {
			title.setText(SHTApp.getForeign("编辑收货地址"));
			btn_sure.setText(SHTApp.getForeign("编辑"));
		} else {
			title.setText(SHTApp.getForeign("新增收货地址"));
			btn_sure.setText(SHTApp.getForeign("添加"));
		}

		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		li_moren = (LinearLayout) findViewById(R.id.li_moren);
		li_moren.setOnClickListener(this);
		checked = (ImageView) findViewById(R.id.checked);

		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_name.setHint(SHTApp.getForeign("最少2个字"));
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_phone.setHint(SHTApp.getForeign("不少于7位"));
		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_address.setHint(SHTApp.getForeign("门牌号/楼层/公司名等"));
		ed_phone.setHint(SHTApp.getForeign("请填写正确的手机号"));
		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_code.setHint(SHTApp.getForeign("6位邮政编码，可不填写"));

		li_hintmyaddress = (RelativeLayout) findViewById(R.id.li_hintmyaddress);
		li_hintmyaddress.setOnClickListener(this);

		te_address = (TextView) findViewById(R.id.te_address);
		te_address.setText(SHTApp.getForeign("点击选择位置"));

		actionUtil = ActionUtil.getInstance();

		// The "model" extra only prefills the fields and coordinates; it does not set adress_id.
		model = (GroupAddress) getIntent().getSerializableExtra("model");

		btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));

		btn_choose_area = findViewById(R.id.btn_choose_area);
		// The country-code row and its divider are visible only when SHTApp.international_phone is
		// set. code is still sent with the request either way.
		btn_choose_area.setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
		findViewById(R.id.lines333).setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
		btn_choose_area.setOnClickListener(this);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area_code = (TextView) findViewById(R.id.tv_area_code);
		userStore = new UserStore(AddAddressActivity.this);
		// A stored phone prefills the phone field and the stored country code. A "model" extra,
		// handled below, overwrites the phone again.
		String phone = userStore.getString("phone", null);
		if (!TextUtils.isEmpty(phone)) {
			ed_phone.setText(phone);
			code = userStore.getString("phone_country_type", null);
			actionUtil = ActionUtil.getInstance();
			// The listener registered next receives the area list that getAreaCode produces.
			actionUtil.getAreaCode();
			if (!TextUtils.isEmpty(code)) {
				tv_area_code.setText("+" + code);
				actionUtil.setGetList(new InterFaces.interGetList() {

					@Override
					public void success(List list) {
						// Scans for the first entry whose code equals the stored one and shows its
						// national name. With no match, tv_area keeps its layout text.
						int size = list.size();
						if (size > 0) {
							for (int i = 0; i < size; i++) {
								AreaCodeModel model = (AreaCodeModel) list.get(i);
								if (!TextUtils.isEmpty(model.getCode()) && model.getCode().equals(code)) {
									String national = model.getNational();
									tv_area.setText(national);
									break;
								}
							}
						}
					}

					@Override
					public void faild() {
						// On failure only the progress dialog is hidden; no message is shown.
						hideProgressDialog();
					}
				});
			}
		}

		// Copies lat and lng so that an edited address passes the location check on submit without
		// picking a place again.
		if (model != null) {
			cityName = model.city_txt;
			longitude = model.lng;
			latitude = model.lat;
			ed_name.setText(model.name);
			ed_phone.setText(model.phone);
			te_address.setText(model.adress);
			ed_address.setText(model.detail);
			ed_code.setText(model.zipcode);
			// Only defaults == 1 marks the address as default; any other value leaves the checkbox
			// unselected.
			if (model.defaults == 1) {
				checked.setSelected(true);
			}
		}

	}

	private void Toast(String mesage) {
		Toast.makeText(getApplicationContext(), mesage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_choose_area:
			Intent intent_c = new Intent(this, ChooseAreaActivity.class);
			intent_c.putExtra("code", code);
			startActivityForResult(intent_c, 999);
			break;
		case R.id.li_hintmyaddress:
			Intent intent;
			// Uses the Google map picker only when map_config is exactly "google". Both pickers
			// get the current coordinates and city, which are 0 and null before any pick.
			if (!TextUtils.isEmpty(SHTApp.map_config) && SHTApp.map_config.equals("google")) {
				intent = new Intent(AddAddressActivity.this, GoogleMapActivity.class);
			} else {
				intent = new Intent(AddAddressActivity.this, ChooseNewAddressActivity.class);
			}
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);

			intent.putExtra("city", cityName);
			startActivityForResult(intent, 120);
			break;
		case R.id.li_moren:
			// The selected state of checked is the only place the default flag is kept; on submit
			// it becomes defaults 1 or 0.
			if (checked.isSelected()) {
				checked.setSelected(false);
			} else {
				checked.setSelected(true);
			}
			break;
		case R.id.btn_sure:
			String name = ed_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast(SHTApp.getForeign("姓名不能为空！"));
				return;
			}

			// Length is counted after trim, so " A " becomes "A" and is rejected.
			if (name.length() < 2) {
				Toast(SHTApp.getForeign("姓名最少2个字！"));
				return;
			}

			String phone = ed_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast(SHTApp.getForeign("电话不能为空！"));
				return;
			}

			// Counts every character, not only digits. For example, "123-456" has 7 characters and
			// passes.
			if (phone.length() < 7) {
				Toast(SHTApp.getForeign("电话长度小于7！"));
				return;
			}

			// A coordinate of exactly 0 on either axis counts as no location, including a value
			// that StringToDouble failed to parse.
			if (latitude == 0 || longitude == 0) {
				Toast(SHTApp.getForeign("请选择位置！"));
				return;
			}

			String detail = ed_address.getText().toString().trim();

			int defaults = 0;

			if (checked.isSelected()) {
				defaults = 1;
			}

			// The zip code is optional and is sent as typed, possibly empty.
			String zipcode = ed_code.getText().toString().trim();

			if (TextUtils.isEmpty(adress_id)) {
				showProgressDialog(SHTApp.getForeign("正在添加..."), true);
			} else {
				showProgressDialog(SHTApp.getForeign("正在编辑..."), true);
			}

			// Sends the te_address text as the address line and ed_address as the note. adress_id
			// is passed unchanged, so it is empty or null for a new address.
			actionUtil.AddorModifyAddressNew(adress_id, name, phone, null, null, null,
					te_address.getText().toString(), detail, zipcode, defaults, longitude, latitude, code);

			// On success a toast matches add or edit, then the screen finishes. On failure the
			// server message is shown and the form stays open for another try.
			actionUtil.setBaseModel(new InterFaces.interBaseModel() {

				@Override
				public void success() {
					hideProgressDialog();
					if (TextUtils.isEmpty(adress_id)) {
						Toast(SHTApp.getForeign("添加成功！"));
					} else {
						Toast(SHTApp.getForeign("编辑成功！"));
					}

					finish();
				}

				@Override
				public void faild(String msg) {
					hideProgressDialog();
					Toast(msg);
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing when dialog is null; the other progress helpers below have the same guard.
	 */
	public void showProgressDialog(String message, boolean cancel) {
		if (null == dialog) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancel);
		dialog.show();
	}

	public void updateProgressContent(String message) {
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart by resultCode: 120 for a location and 999 for an area code.
		// requestCode is not checked.
		if (resultCode == 120) {
			Serializable model = data.getSerializableExtra("model");
			// A GroupAddress carries numeric lat and lng. A SearchAddressModle carries strings,
			// which are parsed. Any other type leaves the location unchanged. The city name comes
			// from the "name" extra.
			if (model != null && model instanceof GroupAddress) {
				GroupAddress address = (GroupAddress) data.getSerializableExtra("model");
				latitude = address.lat;
				longitude = address.lng;
				cityName = data.getStringExtra("name");
				te_address.setText(address.name);
			} else if (model != null && model instanceof SearchAddressModle) {
				SearchAddressModle address = (SearchAddressModle) data.getSerializableExtra("model");
				latitude = StringToDouble(address.lat);
				longitude = StringToDouble(address.lng);
				cityName = data.getStringExtra("name");
				te_address.setText(address.name);
			}
		} else if (resultCode == 999 && data != null) {
			code = data.getStringExtra("code");
			String name = data.getStringExtra("name");
			tv_area_code.setText("+" + code);
			tv_area.setText(name);
		}
	}

	/**
	 * Returns 0 for null or unparsable text, for example "abc" gives 0. That makes the submit
	 * check ask for a location again.
	 */
	private double StringToDouble(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return 0;
		}

	}
}
