package com.braverio.wjyunchu.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.NewSortModel;

import java.util.ArrayList;
import java.util.List;

/** The sort orders of the store list, as tall as asked: a tap reports its name and sort_url. */
public class KDSortPopWindow extends PopupWindow {

    public interface dismissCallBack2 {
        void callBack();
    }

    private final ListView listView;
    private List<NewSortModel> data = new ArrayList<>();
    private InterFaces.closePopurwindow popurwindow;
    private dismissCallBack2 callBack;

    public KDSortPopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_kd_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        listView = (ListView) getContentView().findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewSortModel model = data.get(position);
                if (popurwindow != null) {
                    popurwindow.closePopurWindow(model.getName(), model.getSort_url());
                }
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callBack != null) {
                    callBack.callBack();
                }
            }
        });
    }

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    public void setCallBack(dismissCallBack2 callBack) {
        this.callBack = callBack;
    }

    public void setData(List<NewSortModel> list, int height) {
        data = list == null ? new ArrayList<NewSortModel>() : list;
        List<String> names = new ArrayList<>();
        for (NewSortModel model : data) {
            names.add(model.getName());
        }
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listView.setAdapter(new ArrayAdapter<>(getContentView().getContext(), R.layout.item_kd_pop_text, R.id.tv_name, names));
    }
}
