/*
 * Loads the area list through the shared ActionUtil, shows it in lvArea and lets the user pick one
 * entry. The list arrives in the interGetAreaList callback and is passed to handler as message 1;
 * handler puts it in the adapter and marks the entry at user_area_position. user_area_position
 * ties the steps together: it starts from UserStore, may be replaced by the background search, and
 * changes on each tap in save mode. onDestroy clears the callback on the shared ActionUtil.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.ChooseAreaAdapter;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.AreaCodeModel;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a country or area code. With an empty "code" extra, the pick is saved as the user's area.
 * With a non-empty one, the matching entry is checked. Either way the pick is returned to the caller.
 */
public class ChooseAreaActivity extends BaseActivity {

    @BindView(R.id.tv_text_xuanzeguojia)
    TextView tvTextXuanzeguojia;
    @BindView(R.id.lv_area)
    ListView lvArea;
    private ChooseAreaAdapter adapter;
    private ActionUtil actionUtil;
    private String code;//传入的code，不为空时选中对应项并返回选择结果；为空时保存所选地区
    private UserStore userStore;
    /**
     * Index of the checked entry, loaded from UserStore with 0 as the default, so on a first visit
     * the first entry is checked.
     */
    private int user_area_position;
    /**
     * This field only gives the adapter an empty starting list; later lists reach the adapter
     * through handler and setList.
     */
    private List<AreaCodeModel> codeList;

    @Override
    public void ininlayout() {
        ButterKnife.bind(this);
        tvTextXuanzeguojia.setText(SHTApp.getForeign("选择国家地区"));
        codeList = new ArrayList<>();
        adapter = new ChooseAreaAdapter(codeList, this);
        lvArea.setAdapter(adapter);
        userStore = new UserStore(this);
        user_area_position = userStore.getInt(SHTApp.sp_userAreaposition, 0);
        actionUtil = ActionUtil.getInstance();
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        actionUtil.getAreaCode();
        // code decides both how the loaded list is handled and how taps behave.
        code = getIntent().getStringExtra("code");
        actionUtil.setGetAreaList(new InterFaces.interGetAreaList() {
            @Override
            public void success(final List codeList) {
                // In save mode the list goes straight to handler, and the stored position is
                // marked and saved there on the main thread.
                if (TextUtils.isEmpty(code)) {
                    Message m = new Message();
                    m.obj = codeList;
                    m.what = 1;
                    handler.sendMessage(m);

                } else {//在后台线程中查找与code对应的地区
                    // The matching entry is searched for off the main thread. A message is sent
                    // once the search ends, whether or not a match is found.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int size = codeList.size();
                            if (size > 0) {
                                // Example: with entries coded "1", "86" and "44" and code "86",
                                // index 1 is checked and user_area_position becomes 1. Only the
                                // first match is marked, and with no match nothing is checked and
                                // the position keeps its stored value.
                                for (int i = 0; i < size; i++) {
                                    AreaCodeModel dataListBean = (AreaCodeModel) codeList.get(i);
                                    if (!TextUtils.isEmpty(dataListBean.getCode()) && dataListBean.getCode().equals(code)) {
                                        user_area_position = i;
                                        dataListBean.isChoose = true;
                                        break;
                                    }

                                }

                            }
                            Message m = new Message();
                            m.obj = codeList;
                            m.what = 1;
                            handler.sendMessage(m);
                        }
                    }).start();
                }

            }

            @Override
            public void faild() {
                // On failure only the progress dialog is closed, and the list stays empty.
                hideProgressDialog();
            }
        });
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a non-empty list has been put in the adapter.
                if (adapter.getList() != null && adapter.getList().size() > 0){
                    if (TextUtils.isEmpty(code)) {
                        ((AreaCodeModel) adapter.getList().get(user_area_position)).isChoose = false;
                        ((AreaCodeModel) adapter.getList().get(position)).isChoose = true;
                        adapter.notifyDataSetChanged();
                        user_area_position = position;
                        initStoreData(position);
                    }
                    // Returns the chosen code and name with result code 999, in both modes.
                    // Callers must check for 999, not RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("code",((AreaCodeModel) adapter.getList().get(position)).getCode());
                    intent.putExtra("name",((AreaCodeModel) adapter.getList().get(position)).getNational());
                    setResult(999, intent);
                    finish();
                }

            }
        });
    }




    private void initStoreData(int position) {
        if (position > adapter.getList().size()) {//越界时回到第一项
            position = 0;
        }
        // Keeps SHTApp.user_area_code in step with the position, name and code saved under the
        // SHTApp keys.
        SHTApp.user_area_code=((AreaCodeModel) adapter.getList().get(position)).getCode();
        userStore.putInt(SHTApp.sp_userAreaposition, position);
        userStore.putString(SHTApp.sp_userArea, ((AreaCodeModel) adapter.getList().get(position)).getNational());
        userStore.putString(SHTApp.sp_userAreaCode, ((AreaCodeModel) adapter.getList().get(position)).getCode());

        userStore.commit();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_choose_area;
    }



    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List codeList = (List) msg.obj;
                    // The list from the message replaces the adapter's list; in code mode the
                    // background search may already have marked an entry.
                    adapter.setList(codeList);
                    if (TextUtils.isEmpty(code) && adapter.getList().size() > 0) {
                        // Example: a saved position of 5 with a 3-entry list falls back to 0
                        // before the entry is marked.
                        user_area_position = user_area_position < adapter.getList().size() ? user_area_position : 0;
                        ((AreaCodeModel) adapter.getList().get(user_area_position)).isChoose = true;
                        // Runs only when no "code" extra was passed, so the saved area is kept otherwise.
                        initStoreData(user_area_position);
                    }
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    break;
            }
        }
    };



    @OnClick(R.id.top_backs)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback on the shared ActionUtil, so a late area-list reply no longer
        // reaches this activity's handler and adapter.
        actionUtil.setGetAreaList(null);
    }

}
