/*
 * Fills item_preference rows from the PreferenceModel items of the inherited list. The image is
 * loaded through the Universal Image Loader singleton with the SHTApp options_cacheOnDisc options,
 * then the name and desc texts are set.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.PreferenceModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The preference stores grid of the shop home page: picture, name and line of each store. */
public class PreferenceAdapter extends SimpleListAdapter {

    public PreferenceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when the list view offers none to recycle; a recycled row has all
        // three of its fields written again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_preference, parent, false);
        }
        // Every item of the list must be a PreferenceModel or this cast throws.
        PreferenceModel model = (PreferenceModel) list.get(position);
        ImageLoader.getInstance().displayImage(model.getImage(), (ImageView) view.findViewById(R.id.img),
                SHTApp.options_cacheOnDisc);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_desc)).setText(model.getDesc());
        return view;
    }
}
