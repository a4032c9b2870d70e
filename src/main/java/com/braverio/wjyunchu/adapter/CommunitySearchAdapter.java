/*
 * Binds CommunitySearchModel entries to item_communitysearch rows, with the place name and address
 * taken from the model's fields. A row is inflated only when none can be reused.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.CommunitySearchModel;

/** Places found near the community: name and address of each. */
public class CommunitySearchAdapter extends SimpleListAdapter {

    public CommunitySearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_communitysearch, parent, false);
        }
        // Entries must be CommunitySearchModel; anything else in the list fails this cast.
        CommunitySearchModel model = (CommunitySearchModel) list.get(position);
        ((TextView) convertView.findViewById(R.id.place_name)).setText(model.name);
        ((TextView) convertView.findViewById(R.id.place_address)).setText(model.address);
        return convertView;
    }
}
