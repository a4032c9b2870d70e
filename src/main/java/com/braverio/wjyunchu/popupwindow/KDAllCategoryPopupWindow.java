/*
 * Shows a full-width list of names in a focusable popup. A tap passes the row's name and its
 * matching url to the closePopurwindow listener and then dismisses, and every dismissal calls the
 * dismiss callback. setData turns the categories into two parallel lists and setRows installs
 * them. Both listeners are read at tap or dismiss time, so they may be set at any point before
 * that.
 */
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

/**
 * The store category list of the store filters: a tap reports its name and cat_url and closes.
 * KDSortPopWindow is the same list over the sort orders.
 */
public class KDAllCategoryPopupWindow extends PopupWindow {

    protected final ListView listView;
    /**
     * Parallel to the adapter's names: the url for row i sits at index i, which the click handler
     * relies on.
     */
    private List<String> urls = new ArrayList<>();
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
                if (popurwindow != null) {
                    popurwindow.closePopurWindow((String) parent.getItemAtPosition(position), urls.get(position));
                }
                // Dismisses even when no listener is set, and that dismissal in turn fires the
                // dismiss callback below.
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
        List<String> names = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        // A null category list becomes an empty one, leaving the popup with no rows instead of
        // throwing.
        for (MealCategoryFatherModel model : list == null ? new ArrayList<MealCategoryFatherModel>() : list) {
            names.add(model.getName());
            urls.add(model.getCat_url());
        }
        setRows(names, urls);
    }

    /** One row a name; a tap reports the name and its url. */
    protected void setRows(List<String> names, List<String> urls) {
        // Replaces the urls list together with the adapter so that urls and names stay in step.
        // With lists of unequal length, a tap can fail on urls.get or report the wrong url.
        this.urls = urls;
        listView.setAdapter(new ArrayAdapter<>(getContentView().getContext(), R.layout.item_kd_pop_text, R.id.tv_name, names));
    }
}
