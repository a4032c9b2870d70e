/*
 * Builds the screen that creates a live broadcast, or edits an existing one when it is started
 * with a non-empty live_id extra. On start it loads the area tree and then the category tree from
 * the server over Volley, and these two lists feed the address picker and the category picker.
 * Choosing a cover shows the local file at once and uploads it through the UploadUtil singleton;
 * onUploadDone then writes the returned server path into path1 or path2, and submission is refused
 * while either is empty. The submit button checks the form in a fixed order and posts either the
 * create request, with the comma-joined goods ids from the shared SHTApp.zbGoodsList, or the
 * update request.
 */
package com.braverio.wjyunchu.zb;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.model.ZBAreaModel;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.events.UpdateLiveInfoEvent;
import com.braverio.wjyunchu.imagepicker.GlideImageLoader;
import com.braverio.wjyunchu.imagepicker.ImagePicker;
import com.braverio.wjyunchu.imagepicker.bean.ImageItem;
import com.braverio.wjyunchu.imagepicker.ui.ImageGridActivity;
import com.braverio.wjyunchu.imagepicker.view.CropImageView;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.UploadUtil;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.zb.dialog.ChooseImgDialog;
import com.braverio.wjyunchu.zb.model.CreateLiveContentModel;
import com.braverio.wjyunchu.zb.model.CreateLiveResultModel;
import com.braverio.wjyunchu.zb.model.UpdateLiveContentModel;
import com.braverio.wjyunchu.zb.model.ZBChooseAreaContentModel;
import com.braverio.wjyunchu.zb.model.ZBChooseAreaResultModel;
import com.braverio.wjyunchu.zb.model.ZBGoodsModel;
import com.braverio.wjyunchu.zb.model.ZBUpdateInfoModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click handler for every tappable view and as the upload listener of the
 * UploadUtil singleton, so upload results arrive through the callbacks near the end of the class.
 */
public class CreateLiveActivity extends BaseActivityForSwipeBackZB implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
    /**
     * Each tag marks its request so that cancelAll on the shared queue drops an earlier request of
     * the same kind before a new one is added.
     */
    private static final String GETAREADATATAG = "GETAREADATATAG";
    private static final String GETCATEGORYDATATAG = "getCategoryData";
    // the cover upload address; the system property live.upload.url overrides it
    private static final String UPLOAD_URL = System.getProperty("live.upload.url", "https://app.example/appapi.php?c=Live&a=upload_img");
    /**
     * Built on the first back press that finds entered data, then reused for later presses.
     */
    private InteractiveDialog interactiveDialog;
    /**
     * Both option pickers are built lazily on first use and kept; their data is set again on each
     * show.
     */
    OptionsPickerView pvChooseArea;
    OptionsPickerView pvChooseCateGoryArea;
    /**
     * Three-level area tree from getAreaData; it stays null when that request fails or the reply
     * is not a success, and the address row then shows a toast instead of the picker.
     */
    private List<ZBAreaModel> zbAreaModelList;
    private ChooseImgDialog chooseImgDialog;

    /**
     * 1 selects the square card cover (img_fenmian, path1), and 2 selects the 9:16 room cover
     * (img_bg, path2); it is set before the picker opens and read again when the picked image
     * comes back.
     */
    private int chooseType;//选择分面图或者背景图
    private ImageView img_fenmian;
    private ImageView img_bg;
    private EditText et_zbm;//标题
    /**
     * Both crop values are in pixels and are set in showChooseImgDialog just before
     * initImagePicker reads them.
     */
    private int cropWidth;//裁剪宽度
    private int cropHeight;//裁剪高度
    private EditText et_conent;
    private EditText et_nickname;
    private TextView tv_time;
    private TextView tv_choose_fenlei;
    private Button btn_sure;

    private UploadUtil uploadUtil;

    protected CustomProgress dialog;

    /**
     * Local file paths of the picked covers; they are used only by isHaveWriteDate, while the
     * values sent to the server are path1 and path2.
     */
    private String imgPath1;
    private String imgPath2;
    public static final int REQUEST_CODE_PREVIEW = 10991;
    public static final int REQUEST_CODE_SELECT = 10990;

    /**
     * 0 means no upload is pending, and 1 or 2 names the slot the upload result being read fills.
     */
    private int path_type = 0;
    /** The slot of each upload still under way, oldest first (uploads finish in order). */
    private final LinkedList<Integer> pendingPathTypes = new LinkedList<>();
    /**
     * Server-side cover paths sent as thumbimg_1 and thumbimg_2; each is emptied when a new image
     * is picked and filled by onUploadDone, and in edit mode setInfo seeds both from update_info.
     */
    String path1;
    String path2;

    private TextView tv_add_bb;

    private TextView tv_zb_choose_address;

    /**
     * Set only when a time after the current moment is picked, in the yyyy-MM-dd HH:mm:ss form
     * from getTimeString2.
     */
    private String estimate_time;//预计开始时间

    /**
     * Category ids for the request; category_2 is the empty string when the chosen top-level
     * category has no children.
     */
    private String category_1;//分类
    private String category_2;//分类
    /**
     * A non-empty value switches the screen into edit mode, which changes the back button, the
     * submit target and the visible rows.
     */
    private String live_id;
    /**
     * Current values of the broadcast being edited, read by setInfo only when live_id is
     * non-empty.
     */
    private ZBUpdateInfoModel update_info;
    private LinearLayout ll_add_live_goods;
    private LinearLayout ll_open_live_time;
    private TextView title;

    /**
     * The upload listener is registered before any image can be picked. isChangeLiveInfo runs last
     * so that in edit mode its title and button text replace the create-mode texts set above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.zb_activity_createlive);
        dialog = new CustomProgress(this);
        // UploadUtil is a singleton, which is why onDestroy clears the listener set on the next
        // line.
        uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);

        title = findViewById(R.id.title);
        title.setText(SHTApp.getForeign("创建直播"));

        findViewById(R.id.top_backs).setOnClickListener(this);//返回按钮
        btn_sure = findViewById(R.id.btn_sure);//确定按钮
        btn_sure.setOnClickListener(this);
        btn_sure.setText(SHTApp.getForeign("创建直播"));

        et_zbm = findViewById(R.id.et_zbm);
        et_zbm.setHint(SHTApp.getForeign("设置直播标题"));
        et_conent = findViewById(R.id.et_conent);

        et_conent.setHint(SHTApp.getForeign("介绍直播内容或注意事项"));


        et_nickname = findViewById(R.id.et_nickname);
        et_nickname.setHint(SHTApp.getForeign("设置昵称"));

        tv_time = findViewById(R.id.tv_time);
        ll_add_live_goods = findViewById(R.id.ll_add_live_goods);
        ll_open_live_time = findViewById(R.id.ll_open_live_time);

        tv_time.setHint(SHTApp.getForeign("设置时间"));
        tv_time.setOnClickListener(this);

        tv_choose_fenlei = findViewById(R.id.tv_choose_fenlei);
        tv_choose_fenlei.setHint(SHTApp.getForeign("选择分类"));
        tv_choose_fenlei.setOnClickListener(this);

        tv_add_bb = findViewById(R.id.tv_add_bb);
        tv_add_bb.setHint(SHTApp.getForeign("点击选择"));
        tv_add_bb.setOnClickListener(this);

        tv_zb_choose_address = findViewById(R.id.tv_zb_choose_address);
        tv_zb_choose_address.setHint(SHTApp.getForeign("请选择（选填）"));
        tv_zb_choose_address.setOnClickListener(this);

        btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color_ZB, true,10));

        ((TextView) findViewById(R.id.tv_kpfm)).setText(SHTApp.getForeign("分享卡片封面图"));
        ((TextView) findViewById(R.id.tv_zbjfm)).setText(SHTApp.getForeign("直播间封面图"));
        ((TextView) findViewById(R.id.tv_zbbt_desc)).setText(SHTApp.getForeign("直播标题"));
        ((TextView) findViewById(R.id.tv_content_desc)).setText(SHTApp.getForeign("内容简介"));
        ((TextView) findViewById(R.id.tv_nickname)).setText(SHTApp.getForeign("主播昵称"));
        ((TextView) findViewById(R.id.tv_y_time_desc)).setText(SHTApp.getForeign("预开始时间"));
        ((TextView) findViewById(R.id.tv_fenlei_desc)).setText(SHTApp.getForeign("所属分类"));
        ((TextView) findViewById(R.id.tv_zb_address)).setText(SHTApp.getForeign("直播地点"));
        ((TextView) findViewById(R.id.tv_add_bb_desc)).setText(SHTApp.getForeign("添加宝贝"));


        img_fenmian = findViewById(R.id.img_fenmian);
        img_fenmian.setOnClickListener(this);

        img_bg = findViewById(R.id.img_bg);
        img_bg.setOnClickListener(this);

        initTimePicker();

        // Shows the loading dialog and, once the area reply or error arrives, starts the category
        // request.
        getAreaData();

        isChangeLiveInfo();

    }

    /**
     * Reads both extras. With an empty live_id the create layout stays as built; otherwise the
     * goods and start-time rows are hidden, since the update request sends neither, and the fields
     * are filled from update_info.
     */
    private void isChangeLiveInfo() {
        live_id = getIntent().getStringExtra("live_id");
        update_info = (ZBUpdateInfoModel) getIntent().getSerializableExtra("update_info");
        if (StringUtils.isEmpty(live_id)){
            return;
        }
        ll_add_live_goods.setVisibility(View.GONE);
        ll_open_live_time.setVisibility(View.GONE);
        btn_sure.setText(SHTApp.getForeign("确认修改"));
        title.setText(SHTApp.getForeign("修改直播信息"));
        setInfo();

    }

    /**
     * Refreshes the goods row after returning from AddPreciousActivity, which shares
     * SHTApp.zbGoodsList; with 3 goods the text is the two translated parts around the number 3,
     * and with none the row falls back to its hint.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SHTApp.zbGoodsList .size() != 0){
            tv_add_bb.setText(SHTApp.getForeign("已选") + SHTApp.zbGoodsList.size() + SHTApp.getForeign("个宝贝"));
        }else {
            tv_add_bb.setText("");
        }
    }

    /**
     * 获取分类数据
     */
    private void getCategoryData() {
        // Cancels any earlier category request still queued, then posts a new one; the reply fills
        // zbCategoryList, which the category row checks before opening its picker.
        SHTApp.getHttpQueue().cancelAll(GETCATEGORYDATATAG);
        final StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getCategoryData(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog shown by getAreaData has already been dismissed by then; this
                // second call to hide it does nothing more.
                hideProgressDialog();
                try {
                    // The list is cleared before parsing so it holds only this reply; a
                    // JSONException partway through leaves just the items parsed before the
                    // failure.
                    zbCategoryList.clear();

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject resultJson = jsonObject.optJSONObject("result");
                    if (resultJson != null){
                        JSONArray categoryArray = resultJson.optJSONArray("category");
                        if (categoryArray != null && categoryArray.length() != 0){
                            int length = categoryArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject1 = categoryArray.optJSONObject(i);
                                // Categories reuse ZBAreaModel: id goes to area_id and name to
                                // area_name, and children go to son_list. son_list stays unset
                                // when the JSON array is missing or empty, which
                                // showChooseCategoryDialog treats as a category with a single
                                // level.
                                ZBAreaModel zbAreaModel = new ZBAreaModel();
                                zbAreaModel.setArea_id(jsonObject1.optString("id"));
                                zbAreaModel.setArea_name(jsonObject1.optString("name"));
                                JSONArray son_list = jsonObject1.optJSONArray("son_list");
                                if (son_list != null && son_list.length() != 0){
                                    int length1 = son_list.length();
                                    List<ZBAreaModel> sonList = new ArrayList<>();
                                    for (int j = 0;  j < length1 ; j++){
                                        JSONObject jsonObject2 = son_list.optJSONObject(j);
                                        ZBAreaModel zbAreaModel2 = new ZBAreaModel();
                                        zbAreaModel2.setArea_id(jsonObject2.optString("id"));
                                        zbAreaModel2.setArea_name(jsonObject2.optString("name"));
                                        sonList.add(zbAreaModel2);
                                    }
                                    zbAreaModel.setSon_list(sonList);
                                }

                                zbCategoryList.add(zbAreaModel);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // All four requests send the same base set: device id, the ticket only when it is
                // non-empty, app_type "2", language, city and version. Volley sends this map as a
                // form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");

                return params;
            }
        };
        request.setTag(GETCATEGORYDATATAG);
        SHTApp.getHttpQueue().add(request);


    }


    /**
     * 获取地址，完成后再获取分类数据
     */
    private void getAreaData() {
        // Starts the two-step load: the area list first, then the categories in both the success
        // and the error callback, so categories load even when areas fail.
        showProgressDialog(SHTApp.getForeign("加载中..."),true);

        SHTApp.getHttpQueue().cancelAll(GETAREADATATAG);
        final StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getAreaData(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // The category request is issued before the reply is checked, so the early return
                // below does not stop it.
                getCategoryData();
                // A reply that contains DOCTYPE is taken as an HTML page rather than JSON and is
                // ignored, which leaves zbAreaModelList unchanged.
                if (!TextUtils.isEmpty(response) && response.contains("DOCTYPE")) {
                    return;
                }
                ZBChooseAreaContentModel model = SHTApp.gson.fromJson(response, ZBChooseAreaContentModel.class);
                // Success means errorCode 0 and errorMsg exactly "success"; only then is the area
                // list replaced.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {

                    ZBChooseAreaResultModel result = model.getResult();
                    if (result != null) {
                        zbAreaModelList = result.getArea();
                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                getCategoryData();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");

                return params;
            }
        };
        request.setTag(GETAREADATATAG);
        SHTApp.getHttpQueue().add(request);
    }


    /**
     * 初始化图片选择器（如果要截成正方形时输出尺寸的单位是像素不是dp）
     */
    private void initImagePicker() {
        // Configures the shared ImagePicker singleton that ImageGridActivity reads. It uses
        // chooseType, cropWidth and cropHeight, so those must be set before this call.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // The limit of 8 does not last: chosePic and openCarcme set it to 1 before opening the
        // grid.
        imagePicker.setSelectLimit(8);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(cropWidth);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(cropHeight);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）

        // The square card cover is saved at 400x400. The room cover is saved at 1080x1920, which
        // has the same 9:16 ratio as its 810x1440 crop box.
        if (chooseType == 1) {
            imagePicker.setOutPutX(400);//保存文件的宽度。单位像素
            imagePicker.setOutPutY(400);//保存文件的高度。单位像素
        } else {
            imagePicker.setOutPutX(1080);//保存文件的宽度。单位像素
            imagePicker.setOutPutY(1920);//保存文件的高度。单位像素
        }
    }


    /**
     * Built once in onCreate and shown from the time row.
     */
    private TimePickerView pvTime;

    /**
     * Sets the selectable range to run from 10 minutes after now to the same moment one year
     * later. If the screen opens at 14:00, the earliest choice is 14:10 today and the latest is
     * 14:10 on the same day next year.
     */
    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();


        // The minutes are added before the date fields are read, so a start of 23:55 rolls to
        // 00:05 the next day and that new day becomes the lower bound.
        startDate.add(Calendar.MINUTE, 10);
        endDate.add(Calendar.MINUTE, 10);
        final int date = startDate.get(Calendar.DATE);
        final int month = startDate.get(Calendar.MONTH);
        final int year = startDate.get(Calendar.YEAR);
        final int hour = startDate.get(Calendar.HOUR);
        final int minute = startDate.get(Calendar.MINUTE);


        // set(year, month, date) changes only the date fields, so both calendars keep the hour and
        // minute from the add above.
        startDate.set(year, month, date);
        endDate.set(year + 1, month, date);

        //时间选择器
        pvTime = new TimePickerBuilder(CreateLiveActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The range is fixed when the screen opens, so a time that was 10 minutes ahead
                // then may have passed by now; this check rejects any time at or before the
                // current moment and leaves the previous value in place.
                if (date.getTime() <= new Date().getTime()) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("开始时间不能小于当前时间"), Toast.LENGTH_SHORT).show();

                }else {
                    // The row shows minutes only, while the value sent to the server carries
                    // seconds.
                    tv_time.setText(getTimeString(date));
                    estimate_time = getTimeString2(date);
                }

            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})//年月日时分
                .isDialog(true)//是否显示为对话框样式
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .build();
        // In dialog mode the container is stretched to full width and pinned to the bottom, with a
        // slide animation and a 30% dim behind it.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }

    }

    /**
     * Formats a date as day/month/year with slashes.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return format.format(date);
    }

    /**
     * 获取日期字符串 接口
     */
    private String getTimeString(Date date) {//可根据需要自行截取数据显示
        // Display format for tv_time, to the minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    /**
     * 传给后台 获取日期字符串
     */
    private String getTimeString2(Date date) {//可根据需要自行截取数据显示
        // Format of estimate_time in the create request, to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    /**
     * 显示选择照片对话框
     */
    private void showChooseImgDialog(int chooseType) {
        // The choice dialog is created once and its listener is reused: OK goes to the camera
        // after a permission check, and Cancel opens the gallery.
        this.chooseType = chooseType;
        if (chooseImgDialog == null) {
            chooseImgDialog = new ChooseImgDialog(CreateLiveActivity.this);
            chooseImgDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {//拍照
                    chooseImgDialog.dismiss();
                    verifyIfRequestPermissionForCAMERA();
                }

                @Override
                public void onCancel() {//手机相册
                    chooseImgDialog.dismiss();
                    chosePic();
                }
            });
        }

        // Type 1 uses a 1200x1200 square box. Type 2 uses 810x1440, which is 9:16 since 810 / 1440
        // = 0.5625 = 9 / 16. These values must be in place before initImagePicker runs.
        if (this.chooseType == 1) {
            cropWidth = 1200;
            cropHeight = 1200;
        } else {
            cropWidth = 810;
            cropHeight = 1440;
        }
        initImagePicker();

        // The guard stops a second show when the image is tapped again while the dialog is already
        // open.
        if (!chooseImgDialog.isShowing()) {
            chooseImgDialog.show();
        }
    }

    /**
     * 手机图片
     */
    private void chosePic() {
        // With the limit set to 1, the result list holds one image, and onActivityResult reads it
        // as images.get(0).
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(CreateLiveActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }


    /**
     * 拍照
     */
    private void openCarcme() {
        // Uses the same request code as chosePic, so a photo comes back through the same
        // onActivityResult branch; the only difference is the TAKE extra.
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(CreateLiveActivity.this, ImageGridActivity.class);
        intent.putExtra("TAKE", true);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 2;//访问照相机请求

    /**
     * 是否申请相机权限
     */
    private void verifyIfRequestPermissionForCAMERA() {
        // Runtime camera permission applies from API 23; below that, the permission is granted at
        // install, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(CreateLiveActivity.this,
                    Manifest.permission.CAMERA);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CreateLiveActivity.this, new String[]{Manifest.permission.CAMERA},
                        PERMISSIONS_REQUEST_CAMERA);
            } else {
                openCarcme();
            }
        } else {
            openCarcme();
        }
    }


    /**
     * 拍照权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 权限对应的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant the camera flow continues; grantResults can be empty when the request is
        // interrupted, and that case counts as a denial.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openCarcme();
                } else {
                    Toast.makeText(CreateLiveActivity.this, "Carcme Denied", Toast.LENGTH_SHORT).show();
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The covers are shown from getImg_1/getImg_2, while path1/path2 take
     * getThumbimg_1/getThumbimg_2, so an unchanged cover resends the existing server value and
     * passes the empty-path checks.
     */
    private void setInfo() {

        Glide.with(this).load(update_info.getImg_1()).into(img_fenmian);
        Glide.with(this).load(update_info.getImg_2()).into(img_bg);
        et_zbm.setText(update_info.getTitle());
        et_conent.setText(update_info.getDesc());
        et_nickname.setText(update_info.getNickname());
        path1 = update_info.getThumbimg_1();
        path2 = update_info.getThumbimg_2();
        // A null or short category_txt or area_name list throws here, and the lines after the
        // failing one are skipped, so category ids and area_id can stay unset. Area names are
        // joined with "-" only when there are 2 or 3 of them; any other count leaves the hint
        // showing.
        try {
            tv_choose_fenlei.setText(update_info.getCategory_txt().get(0) + "-" + update_info.getCategory_txt().get(1));
            category_1 = update_info.getCategory_1();
            category_2 = update_info.getCategory_2();
            if (update_info.getArea_name().size() == 2) {
                tv_zb_choose_address.setText(update_info.getArea_name().get(0) + "-" + update_info.getArea_name().get(1));
            } else if (update_info.getArea_name().size() == 3) {
                tv_zb_choose_address.setText(update_info.getArea_name().get(0) + "-" + update_info.getArea_name().get(1) + "-" + update_info.getArea_name().get(2));
            }
            area_id = update_info.getArea_id();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Id of the third-level area from the address picker, or the stored id in edit mode; it is
     * sent only when non-empty, since the address is optional.
     */
    private String area_id;

    /**
     * Runs the same checks as create but without the start time and goods, whose rows are hidden
     * in edit mode; the first failing check shows its toast and stops the submit.
     */
    private void changeLiveInfo() {
        if (TextUtils.isEmpty(path1)) {
            Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请设置1:1封面图"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(path2)) {
            Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请设置9:16封面图"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(et_zbm.getText().toString().trim())) {
            Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请设置直播标题"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_conent.getText().toString().trim())) {
            Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请填写主播内容或注意事项"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
            Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请设置主播昵称"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(tv_choose_fenlei.getText().toString().trim())) {
            Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请选择分类"), Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog(SHTApp.getForeign("正在修改直播信息..."));
        updateLiveInfo();

    }


    /**
     * Handles every click on the screen by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_fenmian://分面图
                showChooseImgDialog(1);
                break;
            case R.id.img_bg://背景图
                showChooseImgDialog(2);
                break;
            case R.id.top_backs://返回
                // In edit mode back closes the screen without the discard prompt.
                if (!StringUtils.isEmpty(live_id)){
                    finish();
                    return;
                }

                // In create mode the prompt appears only if isHaveWriteDate finds something
                // entered.
                if (isHaveWriteDate()) {
                    showTipsDialog();
                } else {

                    finish();

                }
                break;
            case R.id.btn_sure://确定按钮
                // In edit mode the button runs the update path and none of the create checks
                // below.
                if (!StringUtils.isEmpty(live_id)){
                    changeLiveInfo();
                    return;
                }

                // path1 and path2 are also empty while an upload is still running, because
                // onActivityResult clears them, so the form cannot be sent with a missing cover.
                if (TextUtils.isEmpty(path1)) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请设置1:1封面图"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(path2)) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请设置9:16封面图"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(et_zbm.getText().toString().trim())) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请设置直播标题"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_conent.getText().toString().trim())) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请填写主播内容或注意事项"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请设置主播昵称"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请设置预开始时间"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_choose_fenlei.getText().toString().trim())) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请选择分类"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Goods come from the shared SHTApp.zbGoodsList filled in AddPreciousActivity; at
                // least one is required.
                if (SHTApp.zbGoodsList.size() == 0) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("请添加宝贝"), Toast.LENGTH_SHORT).show();
                    return;
                }

                showProgressDialog(SHTApp.getForeign("正在创建直播..."));
                loadAllInfos();


                break;

            case R.id.tv_time://选择时间
                if (pvTime != null) {
                    pvTime.show();
                }
                break;
            case R.id.tv_choose_fenlei://分类
                // The list is empty when the category request failed or returned nothing; the
                // toast reuses the address-row message.
                if (zbCategoryList == null || zbCategoryList.size() == 0) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("直播地点初始化失败！"), Toast.LENGTH_SHORT).show();
                    return;
                }

                showChooseCategoryDialog();
                break;
            case R.id.tv_add_bb://添加宝贝
                // The goods count updates in onResume when this screen comes back.
                startActivity(new Intent(CreateLiveActivity.this, AddPreciousActivity.class));
                break;
            case R.id.tv_zb_choose_address:
                if (zbAreaModelList == null || zbAreaModelList.size() == 0) {
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("直播地点初始化失败！"), Toast.LENGTH_SHORT).show();
                    return;
                }

                showChooseAreaDialog();
                break;
        }
    }

    /**
     * OK closes the screen and drops what was entered; Cancel just dismisses, leaving the form as
     * it was.
     */
    private void showTipsDialog() {
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(CreateLiveActivity.this);
            interactiveDialog.setTitle(SHTApp.getForeign("温馨提示"));
            interactiveDialog.setSummary(SHTApp.getForeign("关闭页面后，填写的信息将被删除"));
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {

                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }


    }

    /**
     * Starts empty rather than null and is refilled by getCategoryData.
     */
    private List<ZBAreaModel> zbCategoryList = new ArrayList<>();

    /**
     * The picker is built once, but its listener reads zbCategoryList at the moment of selection,
     * so it uses whatever the list holds then.
     */
    private void showChooseCategoryDialog() {

        //条件选择器
        if (pvChooseCateGoryArea == null) {
            pvChooseCateGoryArea = new OptionsPickerBuilder(CreateLiveActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String area_name1 = zbCategoryList.get(options1).getArea_name();
                    List<ZBAreaModel> sonList = zbCategoryList.get(options1).getSon_list();
                    // A top-level category with no children completes the choice: the row shows
                    // just its name and category_2 becomes "".
                    if (sonList == null || sonList.isEmpty()) {
                        tv_choose_fenlei.setText(area_name1);
                        category_1 = zbCategoryList.get(options1).getArea_id();
                        category_2 = "";
                        return;
                    }
                    // Otherwise the row shows "parent-child", and the ids come from the chosen
                    // parent and its option2-th child.
                    String area_name2 = zbCategoryList.get(options1).getSon_list().get(option2).getArea_name();
                    tv_choose_fenlei.setText(area_name1 + "-" + area_name2 );
                    category_1 = zbCategoryList.get(options1).getArea_id();
                    category_2 = zbCategoryList.get(options1).getSon_list().get(option2).getArea_id();
                }
            })

                    .setTitleText(SHTApp.getForeign("城市选择"))

                    .setContentTextSize(20)


                    .setDividerColor(Color.LTGRAY)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.parseColor("#f5f5f5"))
                    .setTitleColor(Color.BLACK)
                    .setCancelColor(Color.parseColor("#4ca0fc"))
                    .setSubmitColor(Color.parseColor("#4ca0fc"))
                    .setTextColorCenter(Color.BLACK)
                    .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setOutSideColor(0xFFFFFFFF) //设置外部遮罩颜色
                    .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                        @Override
                        public void onOptionsSelectChanged(int options1, int options2, int options3) {

                        }
                    })
                    .build();

        }

        // The same list is passed for both levels; the listener finds the second level through the
        // chosen item's son_list.
        pvChooseCateGoryArea.setPicker(zbCategoryList, zbCategoryList);// 二级选择器

        //条件选择器
        pvChooseCateGoryArea.show();
    }


    /**
     * 是否写了内容
     * false 没有写
     * true 写了某一个或者多个
     */
    private boolean isHaveWriteDate() {

        // Returns true as soon as one field holds input. The covers are judged by their local
        // paths, so a picked image counts even if its upload failed, and text made only of spaces
        // counts as empty because of trim.
        if (!TextUtils.isEmpty(imgPath1)) {
            return true;
        }

        if (!TextUtils.isEmpty(imgPath2)) {
            return true;
        }

        if (!TextUtils.isEmpty(et_zbm.getText().toString().trim())) {
            return true;
        }


        if (!TextUtils.isEmpty(et_conent.getText().toString().trim())) {
            return true;
        }

        if (!TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
            return true;
        }

        if (!TextUtils.isEmpty(tv_time.getText().toString().trim())) {
            return true;
        }

        if (!TextUtils.isEmpty(tv_choose_fenlei.getText().toString().trim())) {
            return true;
        }

        if (SHTApp.zbGoodsList.size() != 0) {
            return true;
        }


        return false;
    }

    /**
     * 省市区选择
     */
    private void showChooseAreaDialog() {


        //条件选择器
        if (pvChooseArea == null) {
            // The listener builds "province-city-area" from three nested son_list lookups. Indices
            // (0, 1, 2) give the first province, its second city and that city's third area, and
            // area_id is taken from the third level only.
            pvChooseArea = new OptionsPickerBuilder(CreateLiveActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String province = zbAreaModelList.get(options1).getArea_name();
                    String city = zbAreaModelList.get(options1).getSon_list().get(option2).getArea_name();
                    String area = zbAreaModelList.get(options1).getSon_list().get(option2).getSon_list().get(options3).getArea_name();
                    tv_zb_choose_address.setText(province + "-" + city + "-" + area);
                    area_id = zbAreaModelList.get(options1).getSon_list().get(option2).getSon_list().get(options3).getArea_id();
                }
            })

                    .setTitleText(SHTApp.getForeign("城市选择"))

                    .setContentTextSize(20)


                    .setDividerColor(Color.LTGRAY)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.parseColor("#f5f5f5"))
                    .setTitleColor(Color.BLACK)
                    .setCancelColor(Color.parseColor("#4ca0fc"))
                    .setSubmitColor(Color.parseColor("#4ca0fc"))
                    .setTextColorCenter(Color.BLACK)
                    .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setOutSideColor(0xFFFFFFFF) //设置外部遮罩颜色
                    .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                        @Override
                        public void onOptionsSelectChanged(int options1, int options2, int options3) {

                        }
                    })
                    .build();

        }

        // The same list is passed for all three levels, and the listener walks son_list for the
        // deeper ones.
        pvChooseArea.setPicker(zbAreaModelList, zbAreaModelList, zbAreaModelList);// 三级选择器

        //条件选择器
        pvChooseArea.show();
    }

    /**
     * 显示对话框进度
     *
     * @param msg
     * @param cancel
     */
    public void showProgressDialog(String msg, boolean cancel) {

        // Does nothing when the dialog is null; cancel is passed straight to setCancelable.
        if (dialog == null) {
            return;
        }

        dialog.setMessage(msg);
        dialog.setCancelable(cancel);
        dialog.show();

    }

    /**
     * 更新进度对话框内容
     *
     * @param msg
     */
    public void updateProgressContent(String msg) {

        // Changes only the text and does not show the dialog.
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    /**
     * Same as the two-argument form with cancel set to true.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    /**
     * 隐藏
     */
    public void hideProgressDialog() {

        if (dialog != null) {
            dialog.dismiss();
        }

    }


    /**
     * Handles only result code 1004 with data for REQUEST_CODE_SELECT; every result is still
     * passed to super at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1004 && data != null && requestCode == REQUEST_CODE_SELECT) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            Map<String, String> params = new HashMap<>();
            // The ticket is added here even when empty, whereas the Volley requests skip an empty
            // ticket.
            params.put("ticket", SHTApp.ticket);
            params.put("Device-Id", SHTApp.deviceUuid);

            if (chooseType == 1) {//封面图
                // The slot of each started upload is queued, so each result fills its own slot.
                path_type = 1;
                pendingPathTypes.add(1);
                // Clearing path1 blocks submit until onUploadDone stores the new server path; the
                // local file is previewed at once and does not wait for the upload.
                path1 = "";
                imgPath1 = images.get(0).path;
                File file = new File(imgPath1);
                Glide.with(CreateLiveActivity.this).load(file).into(img_fenmian);
                uploadUtil.uploadFile(imgPath1, "imgFile", UPLOAD_URL, params);
            } else {
                path_type = 2;
                pendingPathTypes.add(2);
                imgPath2 = images.get(0).path;
                path2 = "";
                File file = new File(imgPath2);
                Glide.with(CreateLiveActivity.this).load(file).into(img_bg);
                uploadUtil.uploadFile(imgPath2, "imgFile", UPLOAD_URL, params);

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The shared goods list is cleared so the next screen that reads it starts empty. The listener
     * is removed from the UploadUtil singleton so a late upload result does not call back into
     * this finished activity. The last call is paired with addActivity in onCreate.
     */
    @Override
    protected void onDestroy() {
        SHTApp.zbGoodsList.clear();
        super.onDestroy();
        UploadUtil.getInstance().setOnUploadProcessListener(null);
        AppManager.getAppManager().finishActivity(CreateLiveActivity.class);
    }

    /**
     * A back key press with entered data shows the discard prompt and returns true to consume the
     * key. Unlike the top back button there is no live_id check, so in edit mode the pre-filled
     * title, intro or nickname also bring up the prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (isHaveWriteDate()) {
                showTipsDialog();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Upload size and progress are not shown on this screen, so both callbacks are empty.
     */
    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    /**
     * Takes the slot of the oldest pending upload, or 0 when none is queued, in which case nothing
     * is stored. A reply is used only if it contains "success" and has a result object; optString
     * yields "" for a missing path, which keeps submit blocked. A failed upload still uses up its
     * slot and leaves that path empty, so the cover has to be picked again.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        path_type = pendingPathTypes.isEmpty() ? 0 : pendingPathTypes.poll();

        if (!TextUtils.isEmpty(message) && message.contains("success")) {

            try {
                JSONObject jsonObject = new JSONObject(message);

                JSONObject resultJson = jsonObject.optJSONObject("result");
                if (resultJson != null) {
                    if (path_type == 1) {
                        path1 = resultJson.optString("path");
                        // path_type goes back to 0 once the path is stored, so the value read for
                        // one reply does not carry over to the next.
                        path_type = 0;
                    } else if (path_type == 2) {
                        path2 = resultJson.optString("path");
                        path_type = 0;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 修改直播信息
     */
    private void updateLiveInfo() {

        // Counts as a success only when errorCode is 0, errorMsg is "success" and result.submit is
        // 1; it then posts UpdateLiveInfoEvent on the default EventBus so subscribers can refresh,
        // and closes. Other server errors show the server's message, and a network error only
        // hides the dialog.
        final StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.update_show(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                final UpdateLiveContentModel model = SHTApp.gson.fromJson(response, UpdateLiveContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    if (model.getResult().getSubmit() == 1){
                        Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("修改成功"), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new UpdateLiveInfoEvent());
                        finish();
                    }else {
                        Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("修改失败"), Toast.LENGTH_SHORT).show();
                    }

                }else if (model != null) {
                    Toast.makeText(CreateLiveActivity.this,model.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");
                // live_id selects the broadcast to change; unlike create, neither estimate_time
                // nor goods ids are sent.
                params.put("live_id", live_id);
                params.put("thumbimg_1", path1);
                params.put("thumbimg_2", path2);
                params.put("nickname", et_nickname.getText().toString().trim());
                params.put("title", et_zbm.getText().toString().trim());
                params.put("desc", et_conent.getText().toString().trim());
                params.put("category_1", category_1);
                params.put("category_2", category_2);
                // The address is optional, so area_id is left out of the request when no area is
                // set.
                if (!TextUtils.isEmpty(area_id)){
                    params.put("area_id", area_id);
                }

                return params;
            }
        };


        SHTApp.getHttpQueue().add(request);
    }

    /**
     * 创建直播
     */
    private void loadAllInfos() {

        // On success it opens ReadyStartLiveActivity with the new live_id when the result is
        // present, and closes this screen either way; onDestroy then clears the shared goods list.
        // A server error shows its message and keeps the form open for another try.
        final StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.create_show(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                final CreateLiveContentModel model = SHTApp.gson.fromJson(response, CreateLiveContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    CreateLiveResultModel result = model.getResult();
                    Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("创建成功"), Toast.LENGTH_SHORT).show();
                    if (result != null){
                        String live_id = result.getLive_id();
                        Intent intent = new Intent(CreateLiveActivity.this,ReadyStartLiveActivity.class);
                        intent.putExtra("live_id",live_id);
                        startActivity(intent);
                    }

                    finish();
                } else if (model != null) {
                    Toast.makeText(CreateLiveActivity.this,model.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                // Network or server failures that Volley reports as errors get a generic failure
                // toast.
                Toast.makeText(CreateLiveActivity.this, SHTApp.getForeign("创建失败"), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");


                params.put("thumbimg_1", path1);
                params.put("thumbimg_2", path2);
                params.put("nickname", et_nickname.getText().toString().trim());
                params.put("title", et_zbm.getText().toString().trim());
                params.put("desc", et_conent.getText().toString().trim());
                // estimate_time holds the last valid picked time; the tv_time check in onClick
                // only confirms that a time was picked.
                params.put("estimate_time", estimate_time);
                params.put("category_1", category_1);
                params.put("category_2", category_2);
                if (!TextUtils.isEmpty(area_id)){
                    params.put("area_id", area_id);
                }




                // 商品 id 以逗号拼接
                StringBuilder stringBuilder = new StringBuilder();
                // Ids are joined with commas and no trailing separator: goods 5, 8 and 13 give
                // "5,8,13". The submit check ensures the list holds at least one item.
                for (ZBGoodsModel model : SHTApp.zbGoodsList) {
                    if (stringBuilder.length() == 0){
                        stringBuilder.append(model.getGoods_id());
                    }else {
                        stringBuilder.append(",");
                        stringBuilder.append(model.getGoods_id());
                    }
                }

                params.put("goodids", stringBuilder.toString());
                return params;
            }
        };


        SHTApp.getHttpQueue().add(request);
    }

}
