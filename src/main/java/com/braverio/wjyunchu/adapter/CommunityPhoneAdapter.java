/*
 * Binds CommunitePhoneModel entries to item_communityphone_row rows, setting each row's name and
 * phone number from the model's fields. A row view is inflated only once and is reused as the list
 * scrolls.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.CommunitePhoneModel;

/** One group of the community phone book: name and number of each entry. */
public class CommunityPhoneAdapter extends SimpleListAdapter {

    public CommunityPhoneAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row still holds the previous entry's texts; both are overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_communityphone_row, parent, false);
        }
        CommunitePhoneModel model = (CommunitePhoneModel) list.get(position);
        ((TextView) convertView.findViewById(R.id.phone_name)).setText(model.name);
        ((TextView) convertView.findViewById(R.id.phone_number)).setText(model.phone);
        return convertView;
    }
}
