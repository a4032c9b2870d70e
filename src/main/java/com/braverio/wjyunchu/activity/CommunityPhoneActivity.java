/*
 * Shows common phone numbers loaded in a background task, as one inflated list section per group
 * plus a top row for the main service number. The task reaches the activity only through a
 * SoftReference and passes its result to doActionResult. Taps on the top row and on list items
 * strip dashes and share one confirmation dialog, whose OK calls callDirectly. callDirectly asks
 * for CALL_PHONE when it is not granted; if the user denies it, the dialer opens with the number
 * instead.
 */
package com.braverio.wjyunchu.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.CommunityPhoneAdapter;
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.model.CommunitePhoneModel;
import com.braverio.wjyunchu.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class CommunityPhoneActivity extends BaseActivityForSwipeBack implements View.OnClickListener {

    /**
     * Request code matched in onRequestPermissionsResult to the CALL_PHONE request.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    private TextView title,top_call;
    private ImageView top_backs;
    private RelativeLayout re_call;
    private LinearLayout li_add;
    private LayoutInflater inflater;

    /**
     * Taken from the first element of the loaded data. Its dashes are removed in place on the
     * first tap of the top row.
     */
    private String mPhone;
    private MyAsyncTask asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communityphone);

        //初始化辅助布局
        title = findViewById(R.id.title);
        title.setText(SHTApp.getForeign("常用电话"));
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        li_add = findViewById(R.id.li_add);
        inflater = LayoutInflater.from(this);
        top_call = findViewById(R.id.top_call);
        top_call.setText(SHTApp.getForeign("拨打物业服务中心电话"));
        re_call = findViewById(R.id.re_call);
        re_call.setOnClickListener(this);
        doAction();
    }

    private void doAction() {
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();

    }

    /**
     * Static, with only a SoftReference to the activity, so the task does not strongly hold the
     * screen. A result arriving after the activity is gone is dropped.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, List> {

        private SoftReference<CommunityPhoneActivity> SoftReference;

        public MyAsyncTask(CommunityPhoneActivity activity) {
            SoftReference = new SoftReference<>(activity);

        }

        @Override
        protected List doInBackground(Void... Void) {
            DataUtil dataUtil = DataUtil.getInstance();
            // When the activity has already been cleared, no fetch happens and null is returned.
            if (SoftReference.get() != null) {
                return dataUtil.getCommnityPhoneData();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            if (SoftReference.get() != null) {
                SoftReference.get().doActionResult(list);
            }


        }
    }

    /**
     * Element 0 must be a CommunitePhoneModel for the top row, and each later element a List of
     * models forming one section. For example, three elements give two sections followed by the
     * top row. A null or empty list leaves the default label.
     */
    private void doActionResult(List list) {
        if (list != null && list.size() != 0) {
            int count = list.size();
            if (count > 1) {
                for (int i = 1; i < count; i++) {
                    List list1 = (List) list.get(i);
                    initPhoneView(list1);
                }
            }
            CommunitePhoneModel rootmodel = (CommunitePhoneModel) list.get(0);
            mPhone = rootmodel.phone;
            top_call.setText(rootmodel.name);
        }
    }

    private void initPhoneView(List list) {
        View view = inflater.inflate(R.layout.item_communityphone, null);
        ListView mlistview = (ListView) view.findViewById(R.id.mlistview);
        int count = list.size();
        // The height is the width65 dimension times the row count, so 3 items give 3 × width65 and
        // every row shows without scrolling inside the section.
        int height = (int) (getResources().getDimension(R.dimen.width65) * count);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mlistview.setLayoutParams(layoutParams);
        final CommunityPhoneAdapter adapter = new CommunityPhoneAdapter(this);
        adapter.setList(list);
        mlistview.setAdapter(adapter);
        if (list != null && list.size() != 0) {
            // The section heading is the f_name of the first entry.
            CommunitePhoneModel model = (CommunitePhoneModel) list.get(0);
            if (model != null) {
                TextView name = view.findViewById(R.id.name);
                name.setText(model.f_name);
            }

        }
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CommunitePhoneModel model = (CommunitePhoneModel) adapter.getList().get(position);
                String phoneNumber = model.phone;
                if (phoneNumber != null && !phoneNumber.equals("")) {
                    // For example, "010-1234" becomes "0101234" before dialing.
                    if (phoneNumber.contains("-")) {
                        phoneNumber = phoneNumber.replaceAll("-", "");
                    }
                    doCallPhone(phoneNumber);

                }
            }
        });
        li_add.addView(view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_call:
                if (mPhone != null && !mPhone.equals("")) {
                    if (mPhone.contains("-")) {
                        mPhone = mPhone.replaceAll("-", "");
                    }
                    doCallPhone(mPhone);
                }
                break;
            case R.id.top_backs:
                finish();
                break;
        }
    }

    InteractiveDialog mInteractiveDlg;
    String mMobile;
    private void doCallPhone(final String tel) {
        //对话框只创建一次,所以每次记下当前要拨打的号码
        mMobile = tel;
        if (null == mInteractiveDlg) {
            mInteractiveDlg = new InteractiveDialog(this);
            mInteractiveDlg.setTitle(SHTApp.getForeign("拨打电话"));
            mInteractiveDlg.setSummary(SHTApp.getForeign("拨打此电话？"));
            mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    callDirectly(mMobile);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mInteractiveDlg.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // mMobile still holds the number stored before the permission request, so the
                    // call goes to the same number.
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                    // ACTION_DIAL needs no call permission; it only opens the dialer with the
                    // number filled in.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMobile)));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void callDirectly(String tel) { //直接去拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Stored so onRequestPermissionsResult can dial once the permission is granted.
            mMobile = tel;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_ASK_CALL_PHONE);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (asyncTask != null) {
            // Cancelling stops onPostExecute, so doActionResult never runs on a destroyed
            // activity.
            asyncTask.cancel(true);
        }

        super.onDestroy();
    }
}
