/*
 * Turns sort models into two parallel lists of names and sort URLs and passes them to the
 * inherited popup, which builds the rows. The list's height is fixed to the value the caller
 * gives.
 */
package com.braverio.wjyunchu.popupwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.NewSortModel;

import java.util.ArrayList;
import java.util.List;

/** The sort orders of the store list, as tall as asked: a tap reports its name and sort_url. */
public class KDSortPopWindow extends KDAllCategoryPopupWindow {

    public interface dismissCallBack2 extends InterFaces.dismissCallBack {
    }

    public KDSortPopWindow(Context context) {
        super(context);
    }

    public void setData(List<NewSortModel> list, int height) {
        List<String> names = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        // A null list is treated as empty, so no rows are shown. The names and urls lists stay the
        // same length, matching index for index.
        for (NewSortModel model : list == null ? new ArrayList<NewSortModel>() : list) {
            names.add(model.getName());
            urls.add(model.getSort_url());
        }
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setRows(names, urls);
    }
}
