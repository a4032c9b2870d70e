package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.dialog.UpDateDialog;
import com.braverio.wjyunchu.events.GpsPermissionStatus;
import com.braverio.wjyunchu.fragment.NewKDFragment_NewVison;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.service.UpdateIntentService;
import com.braverio.wjyunchu.store.UpdateStore;
import com.braverio.wjyunchu.zb.fragment.LiveListPageFragment;

import de.greenrobot.event.EventBus;

/**
 * The launcher: a tab bar over the home shop page (first tab) and the live tab.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /** The home shop tab's index: 0, so the home page loads at once. */
    public int kdIndex = 0;
    /** The home shop page is this app's first page, not another one before it. */
    public boolean isHaveFirstPage = false;

    private TextView[] tabs;
    private NewKDFragment_NewVison kdFragment;
    private LiveListPageFragment liveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_live)};
        tabs[0].setText(SHTApp.getForeign("首页"));
        tabs[1].setText(SHTApp.getForeign("直播"));
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectTab(kdIndex);
    }

    @Override
    public void onClick(View v) {
        selectTab(v.getId() == R.id.main_tab_live ? 1 : 0);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_tab_selected : R.color.main_tab_normal));
        }
        if (index == 0) {
            if (kdFragment == null) {
                kdFragment = new NewKDFragment_NewVison();
            }
            showFragment(kdFragment);
        } else {
            if (liveFragment == null) {
                liveFragment = new LiveListPageFragment();
            }
            showFragment(liveFragment);
        }
    }

    /**
     * Shows a tab's page in main_content; the other tab's page stays added, hidden. The live tab's
     * own pages sit in its child manager, so they are never hidden here.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment added : new Fragment[]{kdFragment, liveFragment}) {
            if (added != null && added.isAdded()) transaction.hide(added);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        transaction.commit();
    }

    /** The home page's location request (code 1) is answered to it as GpsPermissionStatus type 2. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NewKDFragment_NewVison.PERMISSION_REQUEST_CODE) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            EventBus.getDefault().post(new GpsPermissionStatus(2, granted));
        }
    }

    /**
     * The update prompt the home page opens when SHTApp.isNeedUpdateVersion is set: the settings'
     * dialog; updating downloads the new version (UpdateIntentService), which then asks to install it.
     */
    public void UpdateVersion() {
        SHTApp.isStopUpdateThread = false;
        UpdateStore store = new UpdateStore(getApplicationContext());
        final String android_download_url = store.getString("android_download_url", "");
        final UpDateDialog dialog = new UpDateDialog(this, store.getString("android_version_desc", ""),
                SHTApp.getForeign("发现新版本"), store.getString("android_version", ""), R.style.FullDialog);
        dialog.setAlterListener(new InterFaces.OnAlterListener() {

            @Override
            public void positive() {
                dialog.dismiss();
                Toast.makeText(MainActivity.this, SHTApp.getForeign("正在下载新版本，请稍后!"), Toast.LENGTH_LONG).show();
                Intent updateIntent = new Intent(MainActivity.this, UpdateIntentService.class);
                updateIntent.putExtra("name", getResources().getString(R.string.app_name));
                updateIntent.putExtra("loadUrl", android_download_url);
                startService(updateIntent);
            }

            @Override
            public void nagative() {
                SHTApp.isStopUpdateThread = true;
            }
        });
        dialog.show();
    }
}
