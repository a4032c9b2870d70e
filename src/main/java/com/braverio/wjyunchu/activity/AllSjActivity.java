/*
 * Lists the merchants held in the shared SHTApp.sjList and opens a store's detail page when a row
 * is tapped. The user can call a merchant by picking one of its numbers from a bottom dialog.
 * Dialing goes through callDirectly, which requests CALL_PHONE first and dials the saved number
 * once permission arrives. onDestroy clears sjList, so the list has to be filled before this
 * screen starts. An optional "map_url" extra opens in WebViewActivity from the image view.
 */
package com.braverio.wjyunchu.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.DoCallAdapter;
import com.braverio.wjyunchu.adapter.NewGroupAdressAdapter;
import com.braverio.wjyunchu.model.NewGroupMerchanterModel;

public class AllSjActivity extends BaseActivityForSwipeBack implements OnClickListener {
	private NewGroupAdressAdapter sjAdapter;

	private String map_url;

	/**
	 * Links the permission request in callDirectly to its result in onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_allsj);

		map_url = getIntent().getStringExtra("map_url");

		findViewById(R.id.top_backs).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("全部商家"));

		ListView listview1 = (ListView) findViewById(R.id.address_listview);
		sjAdapter = new NewGroupAdressAdapter(getApplicationContext());

		((TextView) findViewById(R.id.tv_desc))
				.setText(SHTApp.getForeign("以下") + SHTApp.sjList.size() + SHTApp.getForeign("店通用"));

		// The description counts SHTApp.sjList when the screen is created, and the adapter is
		// given that same list.
		sjAdapter.setList(SHTApp.sjList);
		findViewById(R.id.img).setOnClickListener(this);
		listview1.setAdapter(sjAdapter);
		sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {

			@Override
			public void doCall(final String numbers) {
				final AlertDialog dialog = new AlertDialog.Builder(AllSjActivity.this).create();
				dialog.setCancelable(true);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.docall);
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle); // 添加动画
				window.setGravity(Gravity.BOTTOM);
				TextView tv = (TextView) window.findViewById(R.id.quxiao);
				tv.setText(SHTApp.getForeign("取消"));
				window.findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				ListView plistview = (ListView) window.findViewById(R.id.plistview);
				DoCallAdapter adapter = new DoCallAdapter(getApplicationContext());
				// numbers holds several phone numbers separated by single spaces, so "0571-1234
				// 138" gives two entries. The tapped entry has its dashes removed before dialing,
				// so "0571-1234" becomes "05711234".
				final String[] phones = numbers.split(" ");
				adapter.setList(phones);
				plistview.setAdapter(adapter);
				plistview.setSelector(new ColorDrawable(0));

				plistview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
						callDirectly(phones[position].replaceAll("-", ""));
					}
				});
				dialog.show();
			}
		});

		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's list, which is the sjList given above.
				NewGroupMerchanterModel model = (NewGroupMerchanterModel) sjAdapter.getList().get(position);
				Intent intent = new Intent(AllSjActivity.this, DianPuInfoActivity.class);
				intent.putExtra("store_id", model.store_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Holds the number that is waiting for permission, so it can be dialed once the grant arrives.
	 */
	String mMobile;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE:
			// Empty results, as when the request is cancelled, are treated like a denial: a toast
			// is shown and the number is not dialed.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callDirectly(mMobile);
			} else {
				Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 打开拨号界面，未授权时先申请拨号权限
	 */
	private void callDirectly(String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNum));
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			// The number is stored because the permission answer arrives later, in
			// onRequestPermissionsResult.
			mMobile = phoneNum;
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from AppManager and empties the shared list, so reopening needs the
		// caller to fill sjList again.
		AppManager.getAppManager().finishActivity(AllSjActivity.class);
		SHTApp.sjList.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.img:
			// Without a map_url, tapping the image does nothing.
			if (TextUtils.isEmpty(map_url)) {
				return;
			}
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", map_url);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
