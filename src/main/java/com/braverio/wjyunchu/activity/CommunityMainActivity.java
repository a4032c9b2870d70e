/*
 * Shows four tab pages in a ViewPager with a matching row of four bottom tab layouts, and
 * onClickIndex keeps the selected tab and the visible page in step. Setup also wires the phone or
 * market button and registers a receiver for login, door-opening and web-payment broadcasts. It
 * opens any URL passed in the launching intent and posts a house-binding check, whose reply may
 * show a bind dialog or open a redirect page. Fragments hand in their own Handlers through
 * setHandler and setMineHandler so broadcasts can be forwarded to them. Once the check reports no
 * bound house, any later onResume leaves for the community list and finishes.
 */
package com.braverio.wjyunchu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.MainPagerAdapter;
import com.braverio.wjyunchu.dialog.BindSheQuDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.fragment.FragmentCommunitLinLi;
import com.braverio.wjyunchu.fragment.FragmentCommunityBianMing;
import com.braverio.wjyunchu.fragment.FragmentCommunityMine;
import com.braverio.wjyunchu.fragment.FragmentCommunityShouYe;
import com.braverio.wjyunchu.store.CommunityStore;
import com.braverio.wjyunchu.util.OpenDoorUtil;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:主界面
 * 主界面处理和子界面之间的交互
 */
public class CommunityMainActivity extends BaseActivity {

    /**
     * Tag on the binding-check request. wanziYang uses it to cancel an earlier request still in
     * flight, and onDestroy uses it to cancel any pending one.
     */
    private static final String TAGRESIGHT = "TAGRESIGHT";

    //底部tab,四个点击Linearlayout
    private LinearLayout tv_tab_menu0, tv_tab_menu1, tv_tab_menu2, tv_tab_menu3;
    /**
     * Indexed like the adapter pages, 0 to 3. onClickIndex depends on this order so the tab it
     * selects matches the page it shows.
     */
    private LinearLayout[] bottom_menu;
    private ViewPager mViewPager; //viewPager
    private ImageView callphone; //物业电话按钮
    OpenDoorUtil doorUtil;       //开门工具
    long firstTime;

    private BindSheQuDialog bindSheQuDialog;
    /**
     * Becomes true only in showNoHouseIDView and is never reset. From then on every onResume
     * redirects to the community list and finishes this activity.
     */
    private boolean isChangeOtherCommunity = false;
    @Override
    public int getConentLayout() {
        return R.layout.activity_commuitymain;
    }

    //底部显示的文字
    private TextView tv_text_shouye, bianming_name ,tv_phone, meal_alias_name ,tv_text_wode;
    private MainPagerAdapter adapter; //适配器

    @Override
    public void ininlayout() {
        //初始化
        doorUtil = OpenDoorUtil.getInstance();
        SHTApp.isComeFromCommunity = true;
        tv_tab_menu0 = findViewById(R.id.tv_tab_menu0);
        tv_tab_menu1 = findViewById(R.id.tv_tab_menu1);
        tv_tab_menu2 = findViewById(R.id.tv_tab_menu2);
        tv_tab_menu3 = findViewById(R.id.tv_tab_menu3);
        // The slots follow the order the fragments are added below, so tab i controls page i.
        bottom_menu = new LinearLayout[4];
        bottom_menu[0] = tv_tab_menu0;
        bottom_menu[1] = tv_tab_menu1;
        bottom_menu[2] = tv_tab_menu2;
        bottom_menu[3] = tv_tab_menu3;

        //初始化,显示的四个Fragment
        mViewPager = findViewById(R.id.viewPager);
        adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.add(new FragmentCommunityShouYe());
        adapter.add(new FragmentCommunityBianMing());
        adapter.add(new FragmentCommunitLinLi());
        adapter.add(new FragmentCommunityMine());

        //预加载所有界面
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setAdapter(adapter);
        //初始化显示第一个界面
        bottom_menu[0].setSelected(true);
        mViewPager.setCurrentItem(0, true);

        //点击监听
        tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
        tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
        tv_tab_menu2.setOnClickListener(new BottomOnclick(2));
        tv_tab_menu3.setOnClickListener(new BottomOnclick(3));

        callphone = findViewById(R.id.callphone);
        tv_text_shouye = findViewById(R.id.tv_text_shouye);
        bianming_name = findViewById(R.id.bianming_name);
        tv_phone = findViewById(R.id.tv_phone);
        meal_alias_name = findViewById(R.id.meal_alias_name);
        tv_text_wode = findViewById(R.id.tv_text_wode);
        tv_text_shouye.setText(SHTApp.getForeign("首页"));
        bianming_name.setText(SHTApp.getForeign("便民"));
        tv_phone.setText(SHTApp.getForeign("社区电话"));
        meal_alias_name.setText(SHTApp.getForeign("邻里"));
        tv_text_wode.setText(SHTApp.getForeign("我的"));
        // A nonzero house_show_center turns the phone button into a market button with a new
        // background. Its label is replaced by house_market_name only when that name is non-empty.
        if (SHTApp.house_show_center != 0) {
            callphone.setBackground(this.getResources().getDrawable(R.drawable.footer_market_active));
            if (!TextUtils.isEmpty(SHTApp.house_market_name)) {
                tv_phone.setText(SHTApp.house_market_name);
            }
        }
        callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at click time, so the action follows its current value
                // rather than the value seen during setup.
                if (SHTApp.house_show_center != 0) {
                    CommunityStore communityStore = new CommunityStore(CommunityMainActivity.this);
                    // market_url is read from CommunityStore on each click; when it is absent or
                    // empty the click does nothing.
                    String url = communityStore.getString("market_url", null);

                    if (!TextUtils.isEmpty(url)) {
                        openActivity(WebViewActivity.class, "url", url);
                    }

                } else {
                    Intent intent = new Intent(CommunityMainActivity.this, CommunityPhoneActivity.class);
                    startActivity(intent);
                }
            }
        });

        registerBoradcastReceiver();
        // If the launching intent carried a URL, it opens in a web view and the pager moves to tab
        // 3 underneath it.
        redirectWebViewActivity();
        CommunityStore communityStore = new CommunityStore(this);
        // The stored id defaults to an empty string, and getParams leaves an empty id out of the
        // request.
        String pigcms_id = communityStore.getString("pigcms_id", "");
        wanziYang(pigcms_id);
    }

    /**
     * Posts the binding check. When the reply has a result object, is_house_bind 1 shows the
     * no-house dialog and 2 opens is_redirect when it is non-empty. A missing result, any other
     * value or unparsable JSON leaves the screen unchanged, apart from a printed stack trace for
     * bad JSON.
     */
    private void wanziYang(final String pigcms_id) {
        SHTApp.getHttpQueue().cancelAll(TAGRESIGHT);
        VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST, UrlUtil.wanziYang(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.optJSONObject("result");
                    if (result != null) {
                        // optInt gives 0 when the key is absent, and 0 matches neither case below.
                        int is_house_bind = result.optInt("is_house_bind");
                        String is_redirect = result.optString("is_redirect");
                        switch (is_house_bind) {
                            case 1:
                                //未绑定房屋,提示用户
                                showNoHouseIDView();
                                break;
                            case 2:
                                //跳转返回的地址
                                if (!TextUtils.isEmpty(is_redirect)) {
                                    Intent intent2 = new Intent(CommunityMainActivity.this, WebViewActivity.class);
                                    intent2.putExtra("url", is_redirect);
                                    startActivity(intent2);
                                }
                                break;
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the progress dialog; the pager and tabs stay as
                // they are.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Device-Id and village_id are always sent. ticket and pigcms_id are added only
                // when non-empty.
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);

                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }

                params.put("village_id", SHTApp.village_id);
                if (!TextUtils.isEmpty(pigcms_id)) {
                    params.put("pigcms_id", pigcms_id);
                }
                return params;
            }
        };

        stringRequest.setTag(TAGRESIGHT);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Hides the pager and raises the change-community flag. The dialog is built once and reused,
     * and it is shown only when it is not already on screen, so a repeated reply does not stack
     * copies.
     */
    private void showNoHouseIDView() {
        isChangeOtherCommunity = true;
        mViewPager.setVisibility(View.GONE);
        if (bindSheQuDialog == null) {
            bindSheQuDialog = new BindSheQuDialog(this);
            bindSheQuDialog.setTitle(SHTApp.getForeign("温馨提示"));
            bindSheQuDialog.setSummary(SHTApp.getForeign(SHTApp.getForeign("您不是当前小区业主!")));
            bindSheQuDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(CommunityMainActivity.this, WebViewActivity.class);
                    // The village id is read when OK is tapped, not when the dialog is built. This
                    // activity stays open underneath, and on return onResume sees the flag and
                    // moves to the community list.
                    String url = "https://community.example/wap.php?g=Wap&c=House&a=empty_village_unit_list&village_id=" + SHTApp.village_id;
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                    // Cancel leaves at once for the community list, with the push-right animation,
                    // and finishes this screen.
                    Intent intent = new Intent(CommunityMainActivity.this, CommunityListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                    finish();
                }
            });
        }

        if (!bindSheQuDialog.isShowing()) {
            bindSheQuDialog.show();
        }
    }

    private void redirectWebViewActivity() {
        String url = getIntent().getStringExtra("url");
        // A null or empty extra skips the redirect and leaves the first tab selected.
        if (url != null && !url.equals("")) {
            Intent intent1 = new Intent(CommunityMainActivity.this, WebViewActivity.class);
            intent1.putExtra("url", url);
            CommunityMainActivity.this.startActivity(intent1);
            onClickIndex(3);
        }
    }

    /**
     * Supplied by fragments through the setters below. Until a setter runs the field is null, and
     * the matching broadcasts are dropped.
     */
    private Handler handler, mineHandler;

    public void setMineHandler(Handler mineHandler) {
        this.mineHandler = mineHandler;
    }

    /**
     * The receiver reacts only to these three exact action strings.
     */
    private static final String ACTION_NAME = "com.weixin.huidiao";//用户登录回调
    private static final String ACTION_NAME2 = "com.braverio.wjyunchu.opendooor.huidiaoforcommunity";//开门回调
    private static final String ACTION_NAME3 = "com.webviewpay.huidiaoforcommunity";//网页支付回调

    /**
     * 注册登录、开门、支付回调的广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        myIntentFilter.addAction(ACTION_NAME2);
        myIntentFilter.addAction(ACTION_NAME3);
        // Registered during layout setup and unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                //接收回调的信息
                boolean isloginStatus = intent.getBooleanExtra("isLoginStatus", false);
                if (isloginStatus) {
                    if (mineHandler != null) {
                        mineHandler.sendEmptyMessageDelayed(6, 300l);
                    }
                } else {
                    if (mineHandler != null) {
                        mineHandler.sendEmptyMessageDelayed(7, 300l);
                    }
                }
            } else if (action.equals(ACTION_NAME2)) {
                if (handler != null) {
                    // The door-opening callback goes to the page handler at once as message 2.
                    handler.sendEmptyMessage(2);
                }
            } else if (action.equals(ACTION_NAME3)) {
                // A web-payment callback switches to tab 2.
                onClickIndex(2);
            }

        }
    };


    //点击响应设置颜色
    private void onClickIndex(int selectIndex) {
        //设置第selectInde+1个界面显示
        mViewPager.setCurrentItem(selectIndex, true);
        // Only the tab at selectIndex is marked selected and all others are cleared. An index
        // outside 0 to 3 would leave every tab unselected.
        for (int i = 0; i < bottom_menu.length; i++) {
            if (selectIndex == i) {
                bottom_menu[i].setSelected(true);
            } else {
                bottom_menu[i].setSelected(false);
            }
        }
    }

    /**
     * Public so code outside this class can return to page 0 with the tab state updated too.
     */
    public void trunToFirstPage() {
        onClickIndex(0);
    }


    /**
     * Each of the four tab layouts gets its own instance, which holds the page index to switch to.
     */
    class BottomOnclick implements View.OnClickListener {

        private int index = 0;

        private BottomOnclick(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            onClickIndex(index);
        }
    }


    @Override
    public void onDestroy() {
        //onDestroy中实现广播的注销
        if (mBroadcastReceiver != null) {
            // Unregisters the receiver added in registerBoradcastReceiver.
            this.unregisterReceiver(mBroadcastReceiver);
        }

        callphone = null;
        // Cancels a pending binding check so its reply cannot act on this destroyed activity.
        SHTApp.getHttpQueue().cancelAll(TAGRESIGHT);
        if (handler != null) {
            // Drops messages still queued on the page handler.
            handler.removeCallbacksAndMessages(null);
        }

        System.gc();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        if (doorUtil != null) {
            // Sets isPause on the shared OpenDoorUtil instance to true while paused; onResume sets
            // it back to false.
            doorUtil.isPause = true;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (doorUtil != null) {
            doorUtil.isPause = false;
        }
        super.onResume();
        // Runs after super.onResume. Once the no-house case has been seen, returning here always
        // moves to the community list.
        if (isChangeOtherCommunity) {
            Intent intent = new Intent(CommunityMainActivity.this, CommunityListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getKeyCode();

        return super.onKeyDown(keyCode, event);
    }

}
