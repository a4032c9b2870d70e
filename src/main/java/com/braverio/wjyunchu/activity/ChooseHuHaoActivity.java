/*
 * Lists the household entries passed in the "list" extra and records the one the user taps. A tap
 * writes the entry's pigcms_id, address and usernum to CommunityStore, sets isChooseCommunity to
 * true and commits. It then opens CommunityMainActivity with a left-push animation and passes
 * CommunityListActivity and this class to AppManager's finishActivity. The back arrow and the back
 * key also pass this class to finishActivity.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.ChooseHuHaoAdapter;
import com.braverio.wjyunchu.model.HuHaoModel;
import com.braverio.wjyunchu.store.CommunityStore;

import java.util.List;

public class ChooseHuHaoActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private ImageView top_backs;
	private ListView mlist;
	private ChooseHuHaoAdapter adapter;
	private CommunityStore communityStore;
	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
		communityStore = new CommunityStore(getApplicationContext());
		title = (TextView)findViewById(R.id.title);
		title.setText(SHTApp.getForeign("选择户号"));
		top_backs = (ImageView)findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		mlist = (ListView)findViewById(R.id.mlist);
		adapter = new ChooseHuHaoAdapter(this);
		// The "list" extra must hold a Serializable List of HuHaoModel; the cast is not checked.
		List<HuHaoModel> list =(List<HuHaoModel>) getIntent().getSerializableExtra("list");
		adapter.setList(list);
		mlist.setAdapter(adapter);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HuHaoModel info = (HuHaoModel) adapter.getList().get(position);
				// All four values are committed before CommunityMainActivity is started.
				communityStore.putString("pigcms_id", info.pigcms_id);
				communityStore.putString("address", info.address);
				communityStore.putString("usernum", info.usernum);
				communityStore.putBoolean("isChooseCommunity", true);
				communityStore.commit();
				Intent intent = new Intent(ChooseHuHaoActivity.this,CommunityMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				AppManager.getAppManager().finishActivity(CommunityListActivity.class);
				AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
	//按返回键，关闭当前页面
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the back key is acted on, and the event still reaches the default handling.
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
			}
			return super.onKeyDown(keyCode, event);
		}
	@Override
	public int getConentLayout() {
		return R.layout.activity_choosehuhao;
	}

}
