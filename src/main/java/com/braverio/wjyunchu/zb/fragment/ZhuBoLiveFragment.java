/*
 * Shows one author's shows in a RecyclerView built from vlayout sections: a linear list of playing
 * and upcoming shows on top and a one-column grid of playback videos below. Two POST requests fill
 * them. doFirst fetches the author index, posting the anchor info on the EventBus for the parent
 * header and filling the upcoming list; doAction fetches one page of the playback list.
 * onCreateView, pull-to-refresh and refresh reset page to 1 and replace the playback list, while
 * load-more raises page and appends. Both requests read author_id when their parameters are built,
 * so calling setAuthor_id before refresh, as the parent does, makes the reload use the new author.
 */
package com.braverio.wjyunchu.zb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.util.DensityUtil;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.SimplePlayerActivity;
import com.braverio.wjyunchu.zb.adapter.BackPlayListAdapter;
import com.braverio.wjyunchu.zb.adapter.LiveYuGaoAdapter;
import com.braverio.wjyunchu.zb.model.ZBAutherModel;
import com.braverio.wjyunchu.zb.model.ZBBackPlayContentModel;
import com.braverio.wjyunchu.zb.model.ZBBackPlayModel;
import com.braverio.wjyunchu.zb.model.ZBBackPlayResultModel;
import com.braverio.wjyunchu.zb.model.ZBMainPageConetnt;
import com.braverio.wjyunchu.zb.model.ZBMainPageLiveshowModel;
import com.braverio.wjyunchu.zb.model.ZBMainResultConetnt;
import com.braverio.wjyunchu.zb.model.ZBPlayingModel;
import com.braverio.wjyunchu.zb.util.EventRefreshAuther;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ZhuBoLiveFragment extends ZBLazyFragment {
    /**
     * Constant tag for doFirst requests; every instance shares it, so cancelAll on it drops any
     * instance's pending index request.
     */
    private static final String REFRESHDATE = "ZhuBoLiveFragment";

    private UserStore userStore;

    private RecyclerView mRecyClerview;
    private SmartRefreshLayout mRefreshLayout;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    private List<ZBBackPlayModel> backList;
    private GridLayoutHelper gridLayoutHelper;
    private BackPlayListAdapter adapter;

    /**
     * The page number sent by doAction: 1 for a refresh, raised by load-more and lowered again
     * when a load-more fails.
     */
    private int page=1;

    private CustomProgress dialog;
    /**
     * Read from the "user_id" argument but never sent; both requests take live_id from
     * SHTApp.allLiveId.
     */
    private String live_id;
    /**
     * Sent as author_id by both requests when it is non-empty; replaced through setAuthor_id.
     */
    private String author_id;

    public static ZhuBoLiveFragment newInstance(String user_id,String author_id){
        ZhuBoLiveFragment f = new ZhuBoLiveFragment();
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        args.putString("author_id", author_id);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zb_fragment_recommended, null);
        mRecyClerview = (RecyclerView) view.findViewById(R.id.recyclerView);
        dialog=new CustomProgress(getActivity());
        layoutManager = new VirtualLayoutManager(getActivity());
        mRecyClerview.setLayoutManager(layoutManager);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The RecyclerView gets its own pool, which keeps at most 3 spare views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyClerview.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 3);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // Runs after mRefreshLayout is found, so its refresh-layout reset applies, and before
        // setAdapter, so both sections are already in place.
        initAdapter();
        mRecyClerview.setAdapter(delegateAdapter);

        // The arguments are read after the adapter setup but before the first requests, whose
        // parameters need author_id.
        Bundle args = getArguments();
        if(args != null){
            live_id = args.getString("user_id");
            author_id = args.getString("author_id");
        }

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request is sent and rolled back if it fails.
                page++;
                doAction(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                doAction(false);
            }
        });

        // The index and the first playback page are requested together, each under its own tag.
        doFirst();
        doAction(false);
        return view;
    }


    /**
     * 展示加载 缺省为true
     * @param msg
     * @param isCancel
     */
    public  void showProgressDialog(String msg,boolean isCancel){
        // Does nothing when no dialog was created; otherwise shows it with the given message and
        // cancelability.
        if(dialog ==null){
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(isCancel);
        dialog.show();
    }

    public  void updateProgressContent(String msg){
        if (dialog!=null){
            dialog.setMessage(msg);
        }
    }

    public void showProgressDialog(String msg){
        showProgressDialog(msg,true);
    }

    public void showProgressDialog(String msg,int litileType){
        // Sets litileType on the dialog, then shows it as cancelable through the two-argument
        // overload.
        this.dialog.setLitileType(litileType);
        showProgressDialog(msg,true);
    }

    /**
     * Called by ZhuBoInfoFragment. The progress dialog shown here is dismissed by doAction's
     * response or error handler; doFirst never touches it.
     */
    public void refresh(){
        showProgressDialog(SHTApp.getForeign("刷新中..."));
        page=1;
        doFirst();
        doAction(false);
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    private void doAction(final boolean isLoadMore) {
        // Non-load-more calls first cancel this fragment's pending playback requests, so a page
        // requested before a refresh cannot arrive after the list is cleared and append stale
        // items. Load-more cancels nothing, so an earlier request can still finish.
        if (!isLoadMore){
            SHTApp.getHttpQueue().cancelAll(this);
        }
        StringRequest request = new StringRequest(Request.Method.POST,
                UrlUtil.liveshow_author_backlist(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ZBBackPlayContentModel model = SHTApp.gson.fromJson(s, ZBBackPlayContentModel.class);
                if (model != null) {
                    // Success requires both errorCode 0 and the message "success"; anything else
                    // takes the failure branch below.
                    if (model.getErrorCode() == 0&&model.getErrorMsg().equals("success")) {
                        ZBBackPlayResultModel content = model.getResult();
                        if (content != null){
                            //更新数据
                            List<ZBBackPlayModel> items = content.getBacklist();
                            // A batch of ten or more items keeps load-more on; fewer items end
                            // paging. Example: a refresh returns 10 items, so page stays 1 and
                            // load-more stays on. Load-more then sends page 2 and gets 4 items, so
                            // backList grows to 14 and load-more turns off.
                            if (items!=null&&items.size()>=10){
                                mRefreshLayout.setEnableLoadMore(true);
                            }else {
                                mRefreshLayout.setEnableLoadMore(false);
                            }

                            // The old list is cleared only once its replacement has arrived, so it
                            // stays visible during a refresh.
                            if (!isLoadMore){
                                backList.clear();
                            }
                            // Both finish calls run no matter which gesture started the request,
                            // so whichever spinner is active stops.
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            if (items!=null){
                                backList.addAll(items);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                    }else {
                        if (isLoadMore){
                            // For example, a failed request for page 3 puts page back to 2, so the
                            // next load-more asks for page 3 again.
                            page--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                }
                // Runs whether or not the body parsed, closing any dialog opened by refresh.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors get the same rollback and also stop both spinners and the dialog.
                if (isLoadMore){
                    page--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds these form fields when it sends the request, so author_id and page
                // are read at that moment, not when doAction was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)){
                    params.put("ticket",SHTApp.ticket);
                }
                params.put("app_type","2");
                params.put("now_lang",SHTApp.now_lang_value);
                params.put("now_city",SHTApp.area_id);
                // live_id comes from the app-wide SHTApp.allLiveId; empty values of it, of ticket
                // and of author_id are left out of the form.
                if (!TextUtils.isEmpty(SHTApp.allLiveId)){
                    params.put("live_id",SHTApp.allLiveId);
                }
                if (!TextUtils.isEmpty(author_id)){
                    params.put("author_id",author_id);
                }
                params.put("page",page+"");
                params.put("app_version",SHTApp.versionCode+"");
                return params;
            }
        };
        // Tagging with this fragment lets a later non-load-more doAction cancel the request.
        request.setTag(this);
        SHTApp.getHttpQueue().add(request);
    }

    public  void hideProgressDialog(){
        if(dialog !=null){
            dialog.dismiss();
        }
    }

    private List<ZBPlayingModel> yuGaoList;
    private LiveYuGaoAdapter liveYuGaoAdapter;
    private void initAdapter() {
        // The DelegateAdapter shows the upcoming list first and the playback grid second, in the
        // order they are added below.
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        // backList is handed to BackPlayListAdapter here and afterwards only changed in place,
        // through clear and addAll.
        backList=new ArrayList<ZBBackPlayModel>();
        // One-column grid. The sides are padded 5 dp, the top a raw 6 px and the bottom 0, with 1
        // dp gaps between cells.
        gridLayoutHelper=new GridLayoutHelper(1);
        gridLayoutHelper.setPadding(DensityUtil.dip2px(getActivity(),5),6,DensityUtil.dip2px(getContext(),5),0);
        gridLayoutHelper.setVGap(DensityUtil.dip2px(getActivity(),1));
        gridLayoutHelper.setHGap(DensityUtil.dip2px(getActivity(),1));
        adapter=new BackPlayListAdapter(getActivity(),gridLayoutHelper,backList);
        LinearLayoutHelper linearLayoutHelper=new LinearLayoutHelper();
        linearLayoutHelper.setBgColor(getResources().getColor(R.color.white));

        yuGaoList = new ArrayList<>();
        liveYuGaoAdapter  = new LiveYuGaoAdapter(getActivity(),new LinearLayoutHelper(),yuGaoList);
        adapters.add(liveYuGaoAdapter);

        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);

        // mRefreshLayout is already set when onCreateView calls this, so load-more stays off until
        // doAction sees a batch of ten.
        if (mRefreshLayout != null){
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.setEnableLoadMore(false);
        }
        liveYuGaoAdapter.setClickYuGaoItem(new LiveYuGaoAdapter.onClickYuGaoItem() {
            @Override
            public void clickItem(ZBPlayingModel model) {

            }

            @Override
            public void kaiboRemind(ZBPlayingModel model) {

            }
        });
        adapter.setClickBackPlayListener(new BackPlayListAdapter.onClickBackPlayListener() {
            @Override
            public void play(int index) {
                // index must lie within backList; the chosen video's url and live id go to
                // SimplePlayerActivity as extras.
                ZBBackPlayModel model=backList.get(index);
                String video_url=model.getVideo_url();
                Intent intent=new Intent(getActivity(), SimplePlayerActivity.class);
                intent.putExtra("video_url",video_url);
                intent.putExtra("live_id",model.getLive_id());
                startActivity(intent);
            }
        });
    }
    @Override
    protected void lazyLoad() {
        // Only sets the base class's isLoadCompleted flag; data is requested in onCreateView
        // instead.
        isLoadCompleted = true;
    }

    private void doFirst(){
        // Cancels an earlier index request that is still pending, so only the latest response
        // updates the header and the upcoming list.
        SHTApp.getHttpQueue().cancelAll(REFRESHDATE);
        StringRequest request=new StringRequest(
                Request.Method.POST, UrlUtil.liveshow_author_index(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ZBMainPageConetnt homeForms = SHTApp.gson.fromJson(s, ZBMainPageConetnt.class);
                if (homeForms != null) {
                    if (homeForms.getErrorCode() == 0&&homeForms.getErrorMsg().equals("success")) {
                        ZBMainResultConetnt content=homeForms.getResult();
                        if (content!=null){
                            ZBAutherModel new_item = content.getAnchor_info();
                            // Received by ZhuBoInfoFragment.onEventMainThread while it is
                            // registered, which fills the parent header with avatar, name and
                            // follower count.
                            EventBus.getDefault().post(new EventRefreshAuther(new_item));
                            ZBMainPageLiveshowModel showModel=content.getLiveshow();
                            if (showModel!=null){
                                List<ZBPlayingModel> playingModels=showModel.getPlaying();
                                List<ZBPlayingModel> upcomingModels=showModel.getPlay_notice();
                                // Upcoming items are flagged with setYuGao(true) and appended
                                // after the playing ones, so playing shows come first in the top
                                // section.
                                for (ZBPlayingModel item:upcomingModels) {
                                    item.setYuGao(true);
                                }
                                // The whole list is replaced on each successful response.
                                yuGaoList.clear();
                                yuGaoList.addAll(playingModels);
                                yuGaoList.addAll(upcomingModels);
                                liveYuGaoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }
        ){
            @Override
            protected Map<String,String> getParams(){
                // The same form fields as in doAction, without page.
                Map<String,String> params = new HashMap<String,String>();
                params.put("Device-Id",SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)){
                    params.put("ticket",SHTApp.ticket);
                }
                params.put("app_type","2");
                params.put("now_lang",SHTApp.now_lang_value);
                params.put("now_city",SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.allLiveId)){
                    params.put("live_id",SHTApp.allLiveId);
                }
                if (!TextUtils.isEmpty(author_id)){
                    params.put("author_id",author_id);
                }
                params.put("app_version",""+SHTApp.versionCode);
                return params;
            }
        };
        // The shared constant tag is what lets the next doFirst cancel this request.
        request.setTag(REFRESHDATE);
        SHTApp.getHttpQueue().add(request);
    }
}
