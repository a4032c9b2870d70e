/*
 * Shows the saved household address, a neighbourhood search, and the shake-to-open door. It gives
 * its handler to CommunityMainActivity and asks OpenDoorUtil for the user's doors. Message 2 shows
 * a confirm dialog whose buttons answer OpenDoorUtil, and EventBus events show the door image and
 * toast the result. It registers with EventBus and posts the door request in onCreateView and
 * unregisters in onDestroyView, so events reach it only while it has a view.
 */
package com.braverio.wjyunchu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.CommunityMainActivity;
import com.braverio.wjyunchu.activity.CommunitySearchActivity;
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.events.OpenDoorStatus;
import com.braverio.wjyunchu.events.ShowOpenDoorImg;
import com.braverio.wjyunchu.store.CommunityStore;
import com.braverio.wjyunchu.util.OpenDoorUtil;

import de.greenrobot.event.EventBus;

/**
 * The community's first page: the chosen household, a search of the neighbourhood, and the
 * shake-to-open door: it loads the user's doors, asks before opening when a shake finds one, and
 * shows how the attempt ended.
 */
public class FragmentCommunityShouYe extends Fragment {

    private View img_opendoor;
    /**
     * Built on the first shake and reused afterwards, so its listener is set only once.
     */
    private InteractiveDialog openDoorDialog;

    /** Message 2: a shake found a door; ask whether to open it. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // isAdded keeps a message that arrives after the fragment is detached from building a
            // dialog without an activity.
            if (msg.what == 2 && isAdded()) {
                if (openDoorDialog == null) {
                    openDoorDialog = new InteractiveDialog(getActivity());
                    openDoorDialog.setTitle(SHTApp.getForeign("摇一摇开门"));
                    openDoorDialog.setSummary(SHTApp.getForeign("确定开门吗？"));
                    openDoorDialog.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onOk() {
                            // InteractiveDialog has already dismissed itself before onOk and
                            // onCancel run, so these only answer OpenDoorUtil.
                            OpenDoorUtil.getInstance().positive();
                        }

                        @Override
                        public void onCancel() {
                            OpenDoorUtil.getInstance().nagative();
                        }
                    });
                }
                openDoorDialog.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_shouye, container, false);
        ((TextView) view.findViewById(R.id.tv_household)).setText(
                new CommunityStore(getActivity()).getString("address", ""));
        final EditText ed_search = view.findViewById(R.id.ed_search);
        ed_search.setHint(SHTApp.getForeign("搜索附近"));
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommunitySearchActivity.class);
                // The trimmed search text goes as "str" and may be empty.
                intent.putExtra("str", ed_search.getText().toString().trim());
                startActivity(intent);
            }
        });
        img_opendoor = view.findViewById(R.id.img_opendoor);
        ((CommunityMainActivity) getActivity()).setHandler(handler);
        // Registered here and unregistered in onDestroyView, so the event methods below run only
        // while the view exists.
        EventBus.getDefault().register(this);
        // Uses the application context, so the door request does not hold this activity.
        OpenDoorUtil.getInstance().getDoorList(getActivity().getApplicationContext());
        return view;
    }

    public void onEventMainThread(ShowOpenDoorImg event) {
        // Fires once the user is known to have doors; the image stays shown for the view's life.
        img_opendoor.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(OpenDoorStatus event) {
        if (isAdded()) {
            // Only status 0 counts as opened; a timeout (-1) or any lock code shows failure.
            Toast.makeText(getActivity(), SHTApp.getForeign(event.getStatus() == 0 ? "开门成功！" : "开门失败！"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops events from touching img_opendoor after the view is gone;
        // pending shake messages are dropped too.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
