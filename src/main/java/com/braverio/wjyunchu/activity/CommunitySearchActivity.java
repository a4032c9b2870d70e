/*
 * Lists search results for the string passed in the launching intent under the extra "str". The
 * results are fetched in a background task through DataUtil and shown through
 * CommunitySearchAdapter. Tapping a result opens its url in WebViewActivity. A null or empty
 * result hides the list and shows the no-data view. The task holds the activity only through a
 * SoftReference and is cancelled in onDestroy.
 */
package com.braverio.wjyunchu.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.CommunitySearchAdapter;
import com.braverio.wjyunchu.model.CommunitySearchModel;
import com.braverio.wjyunchu.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 描述:搜索的界面
 */
public class CommunitySearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout li_nodata;
    private ListView mlistview;
    private TextView title;
    private ImageView top_backs;
    private CommunitySearchAdapter adapter;
    private String searchString;
    private MyAsyncTask asyncTask;

    @Override
    public int getConentLayout() {
        return R.layout.activity_communitysearch;
    }

    //初始化布局
    @Override
    public void ininlayout() {
        li_nodata = findViewById(R.id.li_nodata);
        mlistview = findViewById(R.id.mlistview);
        title = findViewById(R.id.title);
        title.setText(SHTApp.getForeign("搜索附近"));
        top_backs = findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);

        adapter = new CommunitySearchAdapter(getApplicationContext());
        mlistview.setAdapter(adapter);
        // Null when the intent has no "str" extra; the value is passed to the search unchanged.
        searchString = getIntent().getStringExtra("str");

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the adapter's list directly, and an entry with a null or
                // empty url does nothing.
                CommunitySearchModel model = (CommunitySearchModel) adapter.getList().get(position);
                String url = model.url;
                if (url != null && !url.equals("")) {
                    openActivity(WebViewActivity.class, "url", url);
                }
            }
        });
        //请求数据
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();
    }

    /**
     * 异步加载
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, List> {

        private SoftReference<CommunitySearchActivity> SoftReference;

        public MyAsyncTask(CommunitySearchActivity activity) {
            SoftReference = new SoftReference<>(activity);

        }

        @Override
        protected List doInBackground(Void... Void) {
            DataUtil dataUtil = DataUtil.getInstance();
            if (SoftReference.get() != null) {
                // Reads the activity's searchString field only while the SoftReference still holds
                // the activity.
                return dataUtil.getCommnunitySearchInfos(SoftReference.get().searchString);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            if (SoftReference.get() != null) {
                // Runs on the main thread only when the activity is still reachable, and passes
                // the list to doExcute.
                SoftReference.get().doExcute(list);
            }

        }
    }

    /**
     * A non-empty list replaces the adapter data and refreshes the view. Otherwise the list is
     * swapped for the no-data layout, which stays visible.
     */
    private void doExcute(List list) {
        if (list != null && list.size() != 0) {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        } else {
            li_nodata.setVisibility(View.VISIBLE);
            mlistview.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncTask != null) {
            // Cancelling keeps a late result from reaching doExcute after the activity is
            // destroyed.
            asyncTask.cancel(true);
        }

    }
}
