/*
 * A bottom dialog showing a video's comments in pages, with pull-to-refresh, load-more and a way
 * to post a comment. refresh(video_id, text_count) must be called first; it stores the video id
 * and comment count, sets the title and loads page 1. Pull-to-refresh also reloads page 1, and
 * load-more raises page before fetching. Tapping the input area opens a reused AddCommentDialog;
 * its callback shows an increased count in the title and posts the text with sendText, and a
 * successful post reloads page 1. Requests are Volley POSTs tagged by kind, so a new request
 * cancels any pending request of the same kind.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.zb.adapter.HomeCommentAdapter;
import com.braverio.wjyunchu.zb.model.CommentContentModel;
import com.braverio.wjyunchu.zb.model.CommentResultModel;
import com.braverio.wjyunchu.zb.model.VideoComment;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频评论弹框
 *
 */
public class CommentDialog extends Dialog implements View.OnClickListener {
    private View decorView;
    private int screen_height = 0;
    private int screen_width = 0;
    private RecyclerView recyclerView;
    private View ll_empty;
    private SmartRefreshLayout refreshLayout;
    private TextView viewAddcomment;
    private HomeCommentAdapter commentAdapter;
    private List<VideoComment> mVideoComments;
    private String video_id;
    private RelativeLayout rlButtom;
    private LinearLayoutManager layoutManager;
    private TextView tv_title;
    /**
     * The 1-based page number sent to the comment list request. It is reset to 1 on refresh or
     * after a post, raised before load-more and lowered again if a load-more fails on the network.
     */
    private int page = 1;
    private Context context;
    InterFaces.dismissCallBack callBack;

    public CommentDialog(Context context) {
        super(context, R.style.mystylenew2);
        this.context = context;
        init(context);
    }

    int offset = 0;

    private void init(Context context) {
        offset = 0;
        screen_height = DimensUtil.getInsatance().getheightPixels(context);
        screen_width = DimensUtil.getInsatance().getwidthPixels(context);
        this.setContentView(R.layout.sv_comment);
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        decorView = window.getDecorView();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Integer math sets the height to about five-sevenths of the screen. For example, a height
        // of 1920 gives 1920 / 7 = 274, then 274 * 5 = 1370 pixels.
        attributes.height = screen_height / 7 * 5;
        window.setAttributes(attributes);
        // The window is neither resized nor moved when the keyboard opens, so the list stays in
        // place while the separate AddCommentDialog takes input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mVideoComments = new ArrayList<>();
        init();
    }

    /**
     * The comment count parsed from the text passed to refresh(). The send flow uses it to rebuild
     * the title, and it is raised only after the server accepts a post.
     */
    int textCount;

    /**
     * Must run before any list or post request, since both send the video_id stored here.
     */
    public void refresh(String video_id, String text_count) {
        this.video_id = video_id;
        textCount = Utils.stringToInt(text_count);
        if (tv_title != null) {
            tv_title.setText("评论" + text_count + "条");
        }
        page = 1;
        getCommentList(false);

    }

    public InterFaces.dismissCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(InterFaces.dismissCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The callback runs after every dismissal, whether it comes from the back button, the close
     * icon or the caller.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (callBack != null) {
            callBack.callBack();
        }
    }

    private void init() {
        ll_empty = findViewById(R.id.ll_empty);
        tv_title = (TextView) findViewById(R.id.tv_title);
        viewAddcomment = (TextView) findViewById(R.id.viewAddcomment);
        findViewById(R.id.iv_back).setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rlButtom = (RelativeLayout) findViewById(R.id.rl_buttom);
        viewAddcomment.setOnClickListener(this);
        viewAddcomment.setText(SHTApp.getForeign("说点什么，和大家参与评论~"));
        commentAdapter = new HomeCommentAdapter(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                offset = commentAdapter.getItemCount();
                // The page is raised before the request, so the request carries the next page, for
                // example 2 after page 1. onErrorResponse lowers it again if the fetch fails.
                page++;
                getCommentList(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                offset = 0;
                page = 1;
                getCommentList(false);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.viewAddcomment:
                showAddCommentDialog();
                break;
        }
    }

    /**
     * The input dialog is created once and reused, with its send callback wired only at creation.
     * The isShowing check stops a second tap from calling show() again while it is open.
     */
    private void showAddCommentDialog() {
        if (addCommentDialog == null) {
            addCommentDialog = new AddCommentDialog(context);
            addCommentDialog.setSendText(new AddCommentDialog.interSendText() {
                @Override
                public void send(String text) {
                    if (tv_title != null) {
                        // The title shows textCount + 1 as soon as text is sent, before the server
                        // answers. textCount itself is raised when the post succeeds; a refused
                        // post shows textCount again.
                        tv_title.setText(textCount + 1 + "条评论");
                    }
                    sendText(text);
                }
            });

        }
        if (!addCommentDialog.isShowing()) {
            addCommentDialog.show();
        }

    }

    AddCommentDialog addCommentDialog;


    private void sendText(String comment) {
        // Cancelling by tag drops a submit still in the queue, so its listeners do not fire and
        // only the newest post gets a response.
        SHTApp.getHttpQueue().cancelAll("comment_submit");
        StringRequest StringRequest = new StringRequest(Request.Method.POST, UrlUtil.comment_submit(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseModel2 data = SHTApp.gson.fromJson(response, BaseModel2.class);
                if (data != null) {
                    // Success needs error code 0 and message "success"; page 1 is then reloaded to
                    // show the new comment. Other replies are toasted and the title shows
                    // textCount again, and network errors do the same.
                    if (data.getErrorCode() == 0 && data.getErrorMsg().equals("success")) {
                        textCount++;
                        page = 1;
                        getCommentList(false);

                    } else {
                        tv_title.setText(textCount + "条评论");
                        Toast.makeText(context, data.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                tv_title.setText(textCount + "条评论");
                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields for the post. The ticket is added only when it is non-empty, and
                // app_type is always "2".
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("video_id", video_id);
                map.put("comment", comment);
                map.put("app_version", SHTApp.versionCode + "");
                return map;
            }
        };
        StringRequest.setTag("comment_submit");
        SHTApp.getHttpQueue().add(StringRequest);

    }

    private void getCommentList(boolean isloadmore) {
        // A newer list request replaces any pending one, so an older page cannot arrive after a
        // fresh load and overwrite it.
        SHTApp.getHttpQueue().cancelAll("getCommentList");
        StringRequest StringRequest = new StringRequest(Request.Method.POST, UrlUtil.livevideo_comments(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommentContentModel data = SHTApp.gson.fromJson(response, CommentContentModel.class);
                if (data != null) {
                    if (data.getErrorCode() == 0 && data.getErrorMsg().equals("success")) {
                        CommentResultModel result = data.getResult();
                        // The same handler serves both refresh and load-more, so both indicators
                        // are stopped whichever one started the request.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if (result != null) {
                            List<VideoComment> comments_list = result.getComments_list();
                            // A null list, or an empty first page, shows the empty view, hides the
                            // list and turns off load-more.
                            // An empty load-more page ends paging and keeps the list shown.
                            if (comments_list == null || comments_list.size() == 0 && !isloadmore) {
                                ll_empty.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                mVideoComments.clear();
                                if (comments_list != null) {
                                    mVideoComments.addAll(comments_list);
                                }
                                commentAdapter.setNewData(comments_list);
                                commentAdapter.notifyDataSetChanged();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                ll_empty.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                // A page with fewer than 10 items is treated as the last one. For
                                // example, 7 items turn load-more off, while 10 leave it on.
                                if (comments_list.size() < 10) {
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    refreshLayout.setEnableLoadMore(true);
                                }
                                // Load-more appends to the adapter only. mVideoComments holds just
                                // the most recent full replacement list.
                                if (isloadmore) {
                                    commentAdapter.addData(comments_list);
                                } else {
                                    mVideoComments.clear();
                                    mVideoComments.addAll(comments_list);
                                    commentAdapter.setNewData(comments_list);
                                }
                                // Clears a no-more-data state left by an earlier empty result, so
                                // the footer can load again.
                                refreshLayout.setNoMoreData(false);
                            }
                        } else {
                            // A success reply with no result object is shown the same way as an
                            // empty first page.
                            ll_empty.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            mVideoComments.clear();
                            commentAdapter.setNewData(null);
                            commentAdapter.notifyDataSetChanged();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setEnableLoadMore(false);
                        }

                    } else {
                        // A reply that is not a success only stops the indicators. The current
                        // list and page value are kept.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isloadmore) {
                    // Undoes the page++ from onLoadMore, so the next load-more asks for the same
                    // page again.
                    page--;
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams reads page and video_id when Volley builds the request body, so it
                // sends their values at that moment.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("video_id", video_id);
                map.put("page", page + "");
                map.put("app_version", SHTApp.versionCode + "");
                return map;
            }
        };
        StringRequest.setTag("getCommentList");
        SHTApp.getHttpQueue().add(StringRequest);

    }


}
