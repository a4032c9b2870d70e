/*
 * Draws one mixed list of KDActivityModel entries and store entries. An activity entry gets an
 * item_kd_activity picture loaded from its pic. Every other entry is handed, at the same position,
 * to a KDSJNewAdapter that shares this adapter's list. Each bind installs a click listener that
 * reports either the activity's url or the store model to the registered onitemClickKD.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.KDActivityModel;
import com.braverio.wjyunchu.model.KDSJModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The shop home page's list: activity entries (a picture that opens its link) and store rows,
 * which are drawn by KDSJNewAdapter over the same list. A tap reports the store or the link.
 */
public class KDSJNewAdapter2 extends SimpleListAdapter {

    /**
     * Tap callback: the String overload receives an activity entry's url, and the other receives
     * the tapped store.
     */
    public interface onitemClickKD {
        void onItemClick(KDSJModel model);

        void onItemClick(String url);
    }

    private onitemClickKD onitemClickKD;
    /**
     * Delegate that draws the store rows; it reads the same list, so its positions match this
     * adapter's.
     */
    private final KDSJNewAdapter storeRows;
    private final LayoutInflater inflater;

    public KDSJNewAdapter2(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        storeRows = new KDSJNewAdapter(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Object> getList() {
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setList(List list) {
        super.setList(list);
        // Passes the list object itself, so both adapters keep indexing the same entries.
        storeRows.setList(this.list);
    }

    /** Category mode (the stores of the chosen goods category): the rows are drawn alike. */
    public void setClcikNew(boolean clcikNew) {
    }

    public void setOnitemClickKD(onitemClickKD onitemClickKD) {
        this.onitemClickKD = onitemClickKD;
    }

    @Override
    public int getViewTypeCount() {
        // With two kinds, the ListView recycles a row only into a position of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is an activity picture and 0 is a store row. For example, a list [activity,
        // store, store] gives types 1, 0, 0, so a picture row is never handed to the store
        // delegate.
        return list.get(position) instanceof KDActivityModel ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Object item = list.get(position);
        if (item instanceof KDActivityModel) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_kd_activity, parent, false);
            }
            ImageLoader.getInstance().displayImage(((KDActivityModel) item).getPic(),
                    (ImageView) view.findViewById(R.id.img), SHTApp.options_cacheOnDisc);
        } else {
            view = storeRows.getView(position, view, parent);
        }
        // Set on each bind with the current item, so a recycled row reports its new entry, not the
        // one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps are ignored.
                if (onitemClickKD == null) {
                    return;
                }
                if (item instanceof KDActivityModel) {
                    onitemClickKD.onItemClick(((KDActivityModel) item).getUrl());
                } else {
                    onitemClickKD.onItemClick((KDSJModel) item);
                }
            }
        });
        return view;
    }
}
