/*
 * Builds the store page from four merchant views in the layout. The settle bar is handed to the
 * content and page views. The header and title are filled first from the optional model extra and
 * later, through show, from the ajax_shop reply. dispatchTouchEvent keeps pageScroll as the shared
 * slide state: positive values slide the tabs up over the header through slideTo, negative values
 * pull the header down, and onPageRelease snaps either case to an end. layPage is one of two page
 * layouts, so each call to it branches on its type.
 */
package com.braverio.wjyunchu.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.business.MerchantContentLayout;
import com.braverio.wjyunchu.business.MerchantShopCarLayout;
import com.braverio.wjyunchu.business.MerchantTitleLayout;
import com.braverio.wjyunchu.businesses.MerchantPageLayout;
import com.braverio.wjyunchu.businesseses.MerchantPageLayoutNew;
import com.braverio.wjyunchu.businesseses.OpenShareWindowClickListener;
import com.braverio.wjyunchu.model.KDSJModel;
import com.braverio.wjyunchu.model.ShopInFoContentModel;
import com.braverio.wjyunchu.model.ShopInFoResultModel;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The store page (with its live section): the store named by the extras store_id, name or model
 * (a KDSJModel); goods_id and sort_id name the goods tapped. Built from the merchant views: the
 * title bar, the header (filled first from the model, then from Shop_new&a=ajax_shop), the goods,
 * comments and info tabs, and the settle bar with the cart. A vertical drag slides the tabs up
 * over the header (the title turns into the search box) and back; pulled down at the top it opens
 * the header.
 */
public class NewKDOrderActivity_NewVison extends BaseActivity {

    protected MerchantTitleLayout layTitle;
    protected MerchantContentLayout layContent;
    protected MerchantShopCarLayout laySettle;
    protected View layPage;
    /**
     * Stays null until the ajax_shop reply arrives; before that, callStore returns without doing
     * anything.
     */
    protected ShopInFoResultModel result;
    /** How far the tabs have slid up over the header (0 to its height); below 0 the header is pulled open. */
    protected float pageScroll;
    /**
     * The raw screen Y of the last move that was acted on, so dy is measured from there.
     */
    private float lastY;
    /**
     * True once this activity has taken the gesture; the children were sent a cancel at that point
     * and get no more of it.
     */
    private boolean dragging;
    /** The header is open (its own list scrolls then). */
    private boolean headerOpen;
    /**
     * Created on the first share tap and reused after that.
     */
    private AlertDialog shareDialog;

    @Override
    public int getConentLayout() {
        return R.layout.activity_store_page;
    }

    @Override
    public void ininlayout() {
        layTitle = findViewById(R.id.layTitle);
        layContent = findViewById(R.id.layContent);
        laySettle = findViewById(R.id.laySettle);
        layPage = findViewById(R.id.layPage);
        layTitle.vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layTitle.img_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStore();
            }
        });
        layTitle.img_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareDialog();
            }
        });
        // Keeps headerOpen in step with the header's own expand and collapse animation; while the
        // header is open, dispatchTouchEvent leaves every move to the children.
        layContent.setAnimListener(new MerchantContentLayout.AnimatorListenerAdapter1() {
            @Override
            public void onAnimationStart(Animator animation, boolean isExpanded) {
                headerOpen = isExpanded;
                if (isExpanded) {
                    layTitle.switch_();
                } else {
                    layTitle.effectByOffsetDown(0);
                }
            }
        });
        layContent.laySettle = laySettle;
        if (layPage instanceof MerchantPageLayout) {
            ((MerchantPageLayout) layPage).laySettle = laySettle;
        } else {
            ((MerchantPageLayoutNew) layPage).setLaySettle(laySettle);
        }
        // The model is optional. Without it, the views stay empty until show fills them.
        KDSJModel model = (KDSJModel) getIntent().getSerializableExtra("model");
        if (model != null) {
            layContent.initViewDataFirst(model);
            layTitle.initViewDataFirst(model);
        }
        final String store_id = getIntent().getStringExtra("store_id");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ShopInFoContentModel info = SHTApp.gson.fromJson(json, ShopInFoContentModel.class);
                // A nonzero errorCode or an empty result is dropped silently; only a network error
                // shows a toast.
                if (info != null && info.getErrorCode() == 0 && info.getResult() != null) {
                    show(info.getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NewKDOrderActivity_NewVison.this, SHTApp.getForeign("网络连接失败"), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                // A missing ticket is sent as an empty string.
                params.put("ticket", SHTApp.ticket == null ? "" : SHTApp.ticket);
                params.put("app_type", "2");
                params.put("store_id", store_id);
                params.put("lat", String.valueOf(SHTApp.LatKD));
                params.put("lng", String.valueOf(SHTApp.LogKD));
                return params;
            }
        };
        SHTApp.getHttpQueue().add(request);
    }

    /** The store's full data into the views. */
    protected void show(ShopInFoResultModel result) {
        this.result = result;
        layTitle.initViewData(result);
        layContent.initViewData(result);
        ViewGroup root = findViewById(R.id.store_root);
        // If either id is given, the page gets both, with null turned into "", so it can open on
        // that goods. If both are empty, the plain overload is used.
        String goods_id = getIntent().getStringExtra("goods_id");
        String sort_id = getIntent().getStringExtra("sort_id");
        if (layPage instanceof MerchantPageLayout) {
            MerchantPageLayout page = (MerchantPageLayout) layPage;
            if (TextUtils.isEmpty(goods_id) && TextUtils.isEmpty(sort_id)) {
                page.initViewData(result, root);
            } else {
                page.initViewData(result, root, goods_id == null ? "" : goods_id, sort_id == null ? "" : sort_id);
            }
            page.loadView();
        } else {
            MerchantPageLayoutNew page = (MerchantPageLayoutNew) layPage;
            if (TextUtils.isEmpty(goods_id) && TextUtils.isEmpty(sort_id)) {
                page.initViewData(result, root);
            } else {
                page.initViewData(result, root, goods_id == null ? "" : goods_id, sort_id == null ? "" : sort_id);
            }
            page.loadView();
        }
    }

    /** Customer service: a call to the store's phone, once the call permission is granted. */
    private void callStore() {
        // No call happens before the store data has loaded or when the store has no phone.
        if (result == null || TextUtils.isEmpty(result.getPhone())) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 123 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + result.getPhone())));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant, callStore runs again; this time it finds the permission and starts the tel:
        // intent. On a denial, nothing happens.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callStore();
        }
    }

    /** The share sheet (WeChat, Moments, poster), as the live screens show it. */
    private void openShareDialog() {
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(this).create();
            shareDialog.setCancelable(true);
        }
        // The dialog is shown before its window's content is set, so zb_share replaces the content
        // AlertDialog builds when it first shows.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.zb_share);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        ((TextView) window.findViewById(R.id.tv_weixin)).setText(SHTApp.getForeign("微信"));
        ((TextView) window.findViewById(R.id.tv_pyq)).setText(SHTApp.getForeign("朋友圈"));
        ((TextView) window.findViewById(R.id.tv_hb)).setText(SHTApp.getForeign("海报"));
        // The pyj view's clicks go to OpenShareWindowClickListener, which is given the dialog.
        window.findViewById(R.id.pyj).setOnClickListener(new OpenShareWindowClickListener(shareDialog));
    }

    /** Vertical drags the tabs don't take themselves move the page (onPageScroll). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts fresh: the drag flag is reset, and the page view gets the
                // header's current height.
                lastY = ev.getRawY();
                dragging = false;
                initScollerHeight(layContent.getHeight());
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - ev.getRawY();
                // While the header is open, moves pass straight through. Before a drag starts, a
                // move also passes through until it exceeds the touch slop; lastY stays at the
                // down point until then, so dy counts the whole travel against the slop.
                if (headerOpen || !dragging && Math.abs(dy) < ViewConfiguration.get(this).getScaledTouchSlop()) {
                    break;
                }
                lastY = ev.getRawY();
                // An upward move is taken while the tabs are not fully slid up. A downward move is
                // taken only when the open tab's list can't scroll down itself. Example with a 600
                // px header: at pageScroll 600, an upward move falls through to the list.
                if (dy > 0 ? pageScroll < layContent.getHeight() : !pageCanScroll()) {
                    if (!dragging) {
                        dragging = true;
                        // A single cancel lets a child that saw the down event drop its pending
                        // press or scroll before the page starts moving.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    onPageScroll(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release is consumed only when this activity owned the drag; otherwise the
                // children get it as usual.
                if (dragging) {
                    dragging = false;
                    onPageRelease();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initScollerHeight(float height) {
        if (layPage instanceof MerchantPageLayout) {
            ((MerchantPageLayout) layPage).initScollerHeight(height);
        } else {
            ((MerchantPageLayoutNew) layPage).initScollerHeight(height);
        }
    }

    /** Whether the open tab's list takes a downward drag itself (it is not at its top). */
    private boolean pageCanScroll() {
        if (layPage instanceof MerchantPageLayout) {
            return ((MerchantPageLayout) layPage).canScrollVertically(pageScroll);
        }
        return ((MerchantPageLayoutNew) layPage).canScrollVertically(pageScroll);
    }

    /** The page's scroll by dy pixels (dy > 0: the finger moves up). */
    protected void onPageScroll(float dy) {
        float max = layContent.getHeight();
        // This is the slide branch when the tabs are already up, or when the move goes up from 0.
        // Otherwise (pageScroll below 0, or at 0 and moving down) the header is being pulled.
        if (pageScroll > 0 || (pageScroll == 0 && dy > 0)) {
            // Clamped to the range 0 to max. Example: max 600, pageScroll 580, dy 50 gives to =
            // 600.
            float to = Math.max(0, Math.min(max, pageScroll + dy));
            // The title follows the first merchant_offset pixels of the slide, both ways.
            float titleRange = Utils.getMerchant_offset(this);
            // Only the part of the move inside the first titleRange pixels reaches the title.
            // Example with titleRange 100: going from 80 to 130 gives step 20, going from 150 to
            // 130 gives 0, and going from 120 to 90 gives -10.
            int step = Math.round(Math.min(to, titleRange) - Math.min(pageScroll, titleRange));
            slideTo(to);
            // Reaching the top sets the title's final state directly instead of applying a step.
            if (to == max) {
                layTitle.effectByOffsetSuccess();
            } else if (step > 0) {
                layTitle.effectByOffset(step);
            } else if (step < 0) {
                layTitle.effectByOffsetDown(step);
            }
        } else {
            // The pull distance builds up as a negative value, capped at 0, so an upward move can
            // end a pull but can't start a slide in the same step. Example: -50 with dy 80 gives
            // 0.
            pageScroll = Math.min(0, pageScroll + dy);
            // The header gets the pull as a positive distance.
            layContent.effectByOffset(-pageScroll);
        }
    }

    /** Let go: the tabs settle at the nearer end; a header pulled past its full look opens. */
    protected void onPageRelease() {
        if (pageScroll < 0) {
            // The threshold is 230 dp in pixels; at density 3 that is a pull of 690 px or more.
            boolean open = -pageScroll >= 230 * getResources().getDisplayMetrics().density;
            // Reset before either branch, so after a release the next drag always starts from a
            // closed, unslid page.
            pageScroll = 0;
            if (open) {
                headerOpen = true;
                layContent.switch_(true, true);
                layTitle.switch_();
            } else {
                layContent.effectByOffset(0f);
            }
        } else if (pageScroll > 0 && pageScroll < layContent.getHeight()) {
            // The halfway rule: with a 600 px header, a release at 300 or more finishes the slide
            // up, and a release below 300 slides back to 0. Releases at exactly 0 or 600 do
            // nothing.
            if (pageScroll * 2 >= layContent.getHeight()) {
                slideTo(layContent.getHeight());
                layTitle.effectByOffsetNew(0);
            } else {
                // The title is walked back by the remaining distance before the slide resets to 0.
                layTitle.effectByOffsetDown(Math.round(pageScroll));
                slideTo(0);
            }
        }
    }

    /** The header's body moves up by to, and the tabs with it, growing by as much. */
    private void slideTo(float to) {
        // All changes to a positive slide go through here, so pageScroll and the margin stay in
        // step.
        pageScroll = to;
        layContent.effectByOffsetNew(-to);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layContent.getLayoutParams();
        // The negative bottom margin pulls the views after layContent up by the same amount inside
        // the LinearLayout, so the tabs gain the height the header gives up.
        lp.bottomMargin = -Math.round(to);
        layContent.setLayoutParams(lp);
    }
}
