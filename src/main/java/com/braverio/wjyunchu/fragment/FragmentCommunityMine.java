/*
 * Shows the logged-in user's nickname and the saved household address, and offers a switch to
 * another community. It hands its main-thread handler to CommunityMainActivity, whose messages 6
 * and 7 refresh the nickname. On destroying the view it drops pending messages and the text view,
 * so later messages are ignored.
 */
package com.braverio.wjyunchu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.CommunityListActivity;
import com.braverio.wjyunchu.activity.CommunityMainActivity;
import com.braverio.wjyunchu.store.CommunityStore;
import com.braverio.wjyunchu.store.UserStore;

/**
 * The user's community page: who is logged in, the chosen household, and a way to another
 * community. A login (message 6) or a failed one (7) updates the name.
 */
public class FragmentCommunityMine extends Fragment {

    private TextView tv_nickname;

    /**
     * Runs on the main thread; a message that arrives after the view is gone finds tv_nickname
     * null and is skipped.
     */
    private final Handler mineHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (tv_nickname != null && (msg.what == 6 || msg.what == 7)) {
                showUser();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_mine, container, false);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        ((TextView) view.findViewById(R.id.tv_household)).setText(
                new CommunityStore(getActivity()).getString("address", ""));
        TextView btn_change = view.findViewById(R.id.btn_change);
        btn_change.setText(SHTApp.getForeign("切换小区"));
        // Another community replaces this home, as CommunityMainActivity's own switch does.
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommunityListActivity.class));
                getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                // Finishing closes this community home, so the user returns through the chosen
                // community.
                getActivity().finish();
            }
        });
        // Shows the nickname once at creation; after that only messages 6 and 7 refresh it.
        showUser();
        ((CommunityMainActivity) getActivity()).setMineHandler(mineHandler);
        return view;
    }

    private void showUser() {
        // The not-logged-in text shows when there is no ticket or the saved nickname is empty.
        String nickname = new UserStore(getActivity()).getString("nickname", "");
        tv_nickname.setText(TextUtils.isEmpty(SHTApp.ticket) || nickname.isEmpty()
                ? SHTApp.getForeign("未登录") : nickname);
    }

    @Override
    public void onDestroyView() {
        // Drops queued messages and clears the text view, so a login message posted later changes
        // nothing.
        mineHandler.removeCallbacksAndMessages(null);
        tv_nickname = null;
        super.onDestroyView();
    }
}
