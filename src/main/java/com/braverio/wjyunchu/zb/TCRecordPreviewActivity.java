/*
 * Wires the preview screen in ininlayout, then follows three paths that share the activity's
 * fields. A cover picked in the album comes back through onActivityResult into coverPath.
 * chooseGoods chains two POSTs through the post helper (own store, then that store's goods) and
 * builds a reusable dialog whose taps toggle ids in chosenGoods. upload starts a chain of file
 * uploads whose answers land one by one in onUploadDone: the video first, then the cover if there
 * is one. Once the chain ends, onUploadDone posts create_video with the collected paths, title and
 * goods. The order matters: index 0 of uploaded is always the video.
 */
package com.braverio.wjyunchu.zb;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.BaseActivity;
import com.braverio.wjyunchu.imagepicker.ImagePicker;
import com.braverio.wjyunchu.imagepicker.bean.ImageItem;
import com.braverio.wjyunchu.imagepicker.ui.ImageGridActivity;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.UploadUtil;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.dialog.SVChooseGoodsDialog;
import com.braverio.wjyunchu.zb.model.ZBRecommendSonGoodsModel;
import com.braverio.wjyunchu.zb.player.VideoPlayerView;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Preview of a recorded (or chosen) video: plays the file at "key_video_editer_path" looping over
 * its cover "coverpath". "重拍" goes back to the recorder. The cover can be picked from the album,
 * goods of the user's own shops chosen (SVChooseGoodsDialog), and "完成" publishes the video: the
 * video and the cover go up through the app's file upload, then create_video stores them with the
 * title and the goods, and the preview closes. ("resolution" is not needed to play.)
 */
public class TCRecordPreviewActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

    // the file upload address, the same as the live covers' (the system property live.upload.url overrides it)
    private static final String UPLOAD_URL = System.getProperty("live.upload.url", "https://app.example/appapi.php?c=Live&a=upload_img");
    /**
     * Request code for the album picker, matched again in onActivityResult.
     */
    private static final int REQUEST_COVER = 1;

    private VideoPlayerView videoPlayer;
    private ImageView imgCover;
    private EditText etTitle;
    private TextView tvGoods;
    private String videoPath;
    private String coverPath;
    /** The upload's answers, in the order sent: the video's server path, then the cover's. */
    private final List<String> uploaded = new ArrayList<>();
    /**
     * Backs the goods dialog; the positions the dialog reports index into this list. It is filled
     * only once, in chooseGoods.
     */
    private final List<ZBRecommendSonGoodsModel> goods = new ArrayList<>();
    /**
     * Goods ids the user has toggled on, kept in tap order; they are sent as a comma list, so
     * ["5", "9"] becomes "5,9".
     */
    private final List<String> chosenGoods = new ArrayList<>();
    /**
     * Stays null until the goods list has loaded; after that it is reused, so the two requests run
     * only once per screen.
     */
    private SVChooseGoodsDialog goodsDialog;

    @Override
    public int getConentLayout() {
        return R.layout.zb_activity_record_preview;
    }

    @Override
    public void ininlayout() {
        String path = getIntent().getStringExtra("key_video_editer_path");
        String cover = getIntent().getStringExtra("coverpath");
        videoPath = path;
        // videoPath stays fixed, but coverPath can be replaced by an album pick before publishing.
        coverPath = cover;
        imgCover = findViewById(R.id.img_cover);
        // UpdateActivity passes an empty cover, so the cover view starts blank there.
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(this).load(cover).into(imgCover);
        }
        imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single, uncropped image, because onActivityResult only reads the first item.
                ImagePicker.getInstance().setCrop(false);
                ImagePicker.getInstance().setSelectLimit(1);
                startActivityForResult(new Intent(TCRecordPreviewActivity.this, ImageGridActivity.class), REQUEST_COVER);
            }
        });
        etTitle = findViewById(R.id.et_title);
        etTitle.setHint(SHTApp.getForeign("添加标题"));
        tvGoods = findViewById(R.id.tv_goods);
        tvGoods.setText(SHTApp.getForeign("选择商品"));
        tvGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGoods();
            }
        });
        videoPlayer = findViewById(R.id.video_player);
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumb shows the cover until playback starts; without a cover it is left empty.
        if (cover != null && cover.length() > 0) {
            Glide.with(this).load(cover).into(thumb);
        }
        videoPlayer.setThumbImageView(thumb);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // A local file, so caching while playing is off; the title is empty because the title view
        // is hidden.
        videoPlayer.setUp(path, false, "");
        videoPlayer.setLooping(true);
        videoPlayer.startPlayLogic();
        TextView tvRecordAgain = findViewById(R.id.tv_record_again);
        tvRecordAgain.setText(SHTApp.getForeign("重拍"));
        tvRecordAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh recorder and closes this preview, so the current clip is not
                // published.
                startActivity(new Intent(TCRecordPreviewActivity.this, TCVideoRecordNewActivity.class));
                finish();
            }
        });
        TextView tvDone = findViewById(R.id.tv_done);
        tvDone.setText(SHTApp.getForeign("完成"));
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        findViewById(R.id.img_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's item result counts; a cancelled pick leaves the current cover
        // unchanged.
        if (requestCode == REQUEST_COVER && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (items != null && !items.isEmpty()) {
                // The next upload sends this local path as the cover.
                coverPath = items.get(0).path;
                Glide.with(this).load(coverPath).into(imgCover);
            }
        }
    }

    /**
     * Shared POST helper: it hides the progress dialog on every outcome, then calls callback only
     * when errorCode is 0 and errorMsg is exactly "success".
     */
    private void post(String url, final Map<String, String> params, final Callback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before the callback runs, so a chained request has to show
                // it again.
                hideProgressDialog();
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.optInt("errorCode") == 0 && "success".equals(root.optString("errorMsg"))) {
                        // Anything the callback throws, including JSON errors or a missing
                        // "result" object, falls into the catch below and shows the generic
                        // load-failure toast.
                        callback.onResult(root.optJSONObject("result"));
                    } else {
                        // A business error shows the server's own errorMsg.
                        Toast(root.optString("errorMsg"));
                    }
                } catch (Exception e) {
                    Toast(SHTApp.getForeign("加载失败"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast(SHTApp.getForeign("加载失败"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these params when it sends the request, so the map passed in is
                // sent as given.
                return params;
            }
        };
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * onResult may throw, so callbacks can use throwing JSON calls and let post turn any failure
     * into a toast.
     */
    private interface Callback {
        void onResult(JSONObject result) throws Exception;
    }

    /** The goods of the user's own shops (loaded once), to pick those the video shows. */
    private void chooseGoods() {
        if (goodsDialog != null) {
            goodsDialog.show();
            return;
        }
        showProgressDialog(SHTApp.getForeign("加载中..."));
        // First request: finds the user's own store. Its mer_id feeds the goods request below.
        post(UrlUtil.checkOwnStore(), ActionUtil.commonParams(), new Callback() {
            @Override
            public void onResult(JSONObject own) throws Exception {
                Map<String, String> params = ActionUtil.commonParams();
                params.put("mer_id", own.optString("mer_id"));
                // Only the first page of goods is fetched.
                params.put("page", "1");
                showProgressDialog(SHTApp.getForeign("加载中..."));
                post(UrlUtil.select_goods_list(), params, new Callback() {
                    @Override
                    public void onResult(JSONObject result) throws Exception {
                        JSONArray rows = result.optJSONArray("goods");
                        // A missing "goods" array gives an empty list, but the dialog is still
                        // built and shown.
                        for (int i = 0; rows != null && i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            // Rebuilds each row into the JSON shape ZBRecommendSonGoodsModel
                            // parses: img, type "shop", and shop_redirect_info holding store_id
                            // and goods_id, where goods_id is taken from the row's "id".
                            JSONObject model = new JSONObject();
                            model.put("img", row.optString("img"));
                            model.put("type", "shop");
                            model.put("shop_redirect_info", new JSONObject()
                                    .put("store_id", row.optString("store_id")).put("goods_id", row.optString("id")));
                            goods.add(SHTApp.gson.fromJson(model.toString(), ZBRecommendSonGoodsModel.class));
                        }
                        goodsDialog = new SVChooseGoodsDialog(TCRecordPreviewActivity.this, 1, goods, "", false);
                        goodsDialog.setClickZBGoodList(new SVChooseGoodsDialog.onClickZBGoodList() {
                            @Override
                            public void getUpScreen(int position) {
                                String id = goods.get(position).getShop_redirect_info().getGoods_id();
                                // Toggle: remove returns true when the id was already chosen.
                                // Tapping goods "7" adds it; tapping it again removes it.
                                if (!chosenGoods.remove(id)) {
                                    chosenGoods.add(id);
                                }
                                // With two ids chosen, the label reads the translated "已选", then
                                // 2, then the translated "件商品".
                                tvGoods.setText(chosenGoods.isEmpty() ? SHTApp.getForeign("选择商品")
                                        : SHTApp.getForeign("已选") + chosenGoods.size() + SHTApp.getForeign("件商品"));
                                // The dialog closes after each tap; reopening it shows the same
                                // instance.
                                goodsDialog.dismiss();
                            }

                            @Override
                            public void recordScreen(int position) {
                            }

                            @Override
                            public void stopRecordScreen(int position) {
                            }

                            @Override
                            public void huifang(int position) {
                            }

                            @Override
                            public void toBuy(int position) {
                            }

                            @Override
                            public void focus() {
                            }
                        });
                        goodsDialog.show();
                    }
                });
            }
        });
    }

    /** Uploads the video, then the cover; onUploadDone goes on to publish. */
    private void upload() {
        // Cleared so that the answers from this run start at index 0.
        uploaded.clear();
        showProgressDialog(SHTApp.getForeign("上传中..."), false);
        // UploadUtil is a singleton, so this activity registers itself to get both upload answers.
        UploadUtil.getInstance().setOnUploadProcessListener(this);
        // The video goes up first under the form field "imgFile", with the app's common params.
        UploadUtil.getInstance().uploadFile(videoPath, "imgFile", UPLOAD_URL, ActionUtil.commonParams());
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // path stays null unless the upload reports success, the JSON has errorCode 0, and
        // result.path is non-empty.
        String path = null;
        if (responseCode == UploadUtil.UPLOAD_SUCCESS_CODE) {
            try {
                JSONObject root = new JSONObject(message);
                if (root.optInt("errorCode") == 0) {
                    path = root.getJSONObject("result").optString("path");
                }
            } catch (Exception e) {
                path = null;
            }
        }
        // Any failed step stops the whole chain. Nothing is published, and the next tap on "完成"
        // starts over from the video.
        if (TextUtils.isEmpty(path)) {
            hideProgressDialog();
            Toast(SHTApp.getForeign("上传失败"));
            return;
        }
        uploaded.add(path);
        // Size 1 means the video has just finished. If there is a cover, it is uploaded and this
        // method runs again with size 2. If there is no cover, publishing goes ahead with size 1.
        if (uploaded.size() == 1 && !TextUtils.isEmpty(coverPath)) {
            UploadUtil.getInstance().uploadFile(coverPath, "imgFile", UPLOAD_URL, ActionUtil.commonParams());
            return;
        }
        Map<String, String> params = ActionUtil.commonParams();
        params.put("video_url", uploaded.get(0));
        // With no cover uploaded, the cover param is sent as an empty string.
        params.put("cover", uploaded.size() > 1 ? uploaded.get(1) : "");
        params.put("title", etTitle.getText().toString().trim());
        // No goods chosen gives an empty goods_ids.
        params.put("goods_ids", TextUtils.join(",", chosenGoods));
        post(UrlUtil.create_video(), params, new Callback() {
            @Override
            public void onResult(JSONObject result) {
                Toast(SHTApp.getForeign("发布成功"));
                // The preview closes only after the server confirms the video was created.
                finish();
            }
        });
    }

    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the singleton uploader so a late upload answer no longer reaches this
        // finished activity.
        UploadUtil.getInstance().setOnUploadProcessListener(null);
        GSYVideoManager.releaseAllVideos();
    }
}
