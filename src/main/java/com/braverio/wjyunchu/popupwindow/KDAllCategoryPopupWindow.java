package com.braverio.wjyunchu.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.MealCategoryFatherModel;

import java.util.ArrayList;
import java.util.List;

/** The store category list of the store filters: a tap reports its name and cat_url and closes. */
public class KDAllCategoryPopupWindow extends PopupWindow {

    private final ListView listView;
    private List<MealCategoryFatherModel> data = new ArrayList<>();
    private InterFaces.closePopurwindow popurwindow;
    private InterFaces.dismissCallBack callBack;

    public KDAllCategoryPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_kd_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        listView = (ListView) getContentView().findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MealCategoryFatherModel model = data.get(position);
                if (popurwindow != null) {
                    popurwindow.closePopurWindow(model.getName(), model.getCat_url());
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

    public void setCallBack(InterFaces.dismissCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(List<MealCategoryFatherModel> list) {
        data = list == null ? new ArrayList<MealCategoryFatherModel>() : list;
        List<String> names = new ArrayList<>();
        for (MealCategoryFatherModel model : data) {
            names.add(model.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(getContentView().getContext(), R.layout.item_kd_pop_text, R.id.tv_name, names));
    }
}
