/*
 * Lets the user change their nickname: the edit box is prefilled from the stored "nickname", and
 * the confirm button checks the trimmed text and sends it through the shared ActionUtil instance.
 * On success the Handler writes the name to UserStore after a short delay and closes the screen.
 * onDestroy drops any pending message so that step cannot run after the screen is gone.
 */
package com.braverio.wjyunchu.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.Utils;

/**
 * 修改昵称页
 */
public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_backs;
    private TextView title;
    private EditText ed_main;
    private String name;

    private ActionUtil actionUtil;
    private UserStore store;
    private Button btn_sure;

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);

        title.setText("修改昵称");
        store = new UserStore(getApplicationContext());
        ed_main = (EditText) findViewById(R.id.ed_main);
        // Prefilling with the current nickname is what lets onClick later reject an unchanged
        // name, since it compares against the same stored key.
        ed_main.setText(store.getString("nickname", null));

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        actionUtil = ActionUtil.getInstance();
        btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;

            case R.id.btn_sure:
                // The text is trimmed before the length check, so "  a  " counts as 1 character
                // and is rejected, while "ab" passes the 2–16 range.
                name = ed_main.getText().toString().trim();
                if (name.length() < 2 || name.length() > 16) {
                    Toast("昵称限2-16个字符");
                    return;
                }
                // The comparison is against the stored value, not the text as first shown; a null
                // stored value never equals a non-empty name, so the request goes ahead.
                if (name.equals(store.getString("nickname", null))) {
                    Toast("名称未做修改！");
                    return;
                }
                showProgressDialog("正在修改昵称...", true);
                actionUtil.ModifyName(name);
                actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
                    @Override
                    public void success() {
                        // The store is only updated from the handler, so the nickname is saved
                        // solely on success; the 300 ms delay runs that step through the
                        // main-thread handler.
                        mHandler.sendEmptyMessageDelayed(1, 300);
                    }

                    @Override
                    public void faild(String msg) {
                        hideProgressDialog();
                        Toast(msg);
                    }
                });
                break;

            default:
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                store.putString("nickname", name);
                store.commit();
                hideProgressDialog();
                Toast("修改成功!");
                finish();
            }
        }

    };

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending message, so a delayed success message cannot
            // write the store or call finish on a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_modifyname;
    }
}
