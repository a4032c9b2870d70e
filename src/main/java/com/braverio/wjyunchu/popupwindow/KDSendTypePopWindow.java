/*
 * Shows the store list's delivery types and special filters in a focusable popup, in one of two
 * modes chosen by which listener is set. In instant mode a tap on a type reports it and closes the
 * popup. In OK mode the type list is single-choice and the special list multi-choice, and the OK
 * button gathers the ticks into one report. setData reads the mode when it runs, so
 * setPopurwindow2 must come first. A later setData keeps the type tick, and it keeps the special
 * ticks too if the special names are unchanged.
 */
package com.braverio.wjyunchu.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.SpecialModel;
import com.braverio.wjyunchu.model.TypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery type and special filters of the store list. With setPopurwindow a type tap reports
 * (name, type_url) at once. With setPopurwindow2 one type and any specials are ticked, and OK
 * reports (type name, type_url, the special_urls joined by ",", how many are ticked).
 */
public class KDSendTypePopWindow extends PopupWindow {

    /**
     * Called with no arguments on every dismissal of this popup.
     */
    public interface dismissCallBack3 {
        void callBack();
    }

    private final ListView lv_type, lv_special;
    private final TextView tv_type_title, tv_special_title;
    private final View btn_sure;
    /**
     * The models behind the rows, index for index, so a row position picks its model directly;
     * setData replaces them and turns null into an empty list.
     */
    private List<TypeModel> types = new ArrayList<>();
    private List<SpecialModel> specials = new ArrayList<>();
    private InterFaces.closePopurwindow popurwindow;
    private InterFaces.closePopurwindowNew popurwindow2;
    private dismissCallBack3 callBack;

    public KDSendTypePopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_kd_send_type, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        View root = getContentView();
        lv_type = (ListView) root.findViewById(R.id.lv_type);
        lv_special = (ListView) root.findViewById(R.id.lv_special);
        tv_type_title = (TextView) root.findViewById(R.id.tv_type_title);
        tv_special_title = (TextView) root.findViewById(R.id.tv_special_title);
        btn_sure = root.findViewById(R.id.btn_sure);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In OK mode this does nothing, so the ListView's own single choice ticks the row
                // and the type waits for the OK button.
                if (popurwindow2 == null && popurwindow != null) {
                    TypeModel model = types.get(position);
                    popurwindow.closePopurWindow(model.getName(), model.getType_url());
                    dismiss();
                }
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = null, typeUrl = null;
                int count = 0;
                // This is INVALID_POSITION when nothing is ticked or the list is not in
                // single-choice mode; the size check guards against a tick left over from a longer
                // list.
                int checked = lv_type.getCheckedItemPosition();
                if (checked != ListView.INVALID_POSITION && checked < types.size()) {
                    name = types.get(checked).getName();
                    typeUrl = types.get(checked).getType_url();
                    count++;
                }
                StringBuilder specialUrl = new StringBuilder();
                // Joins the ticked special urls in row order. For example, specials with urls a, b
                // and c, with rows 0 and 2 ticked plus a ticked type, give "a,c" and count 3. With
                // nothing ticked, OK reports null, null, an empty string and 0.
                for (int i = 0; i < specials.size(); i++) {
                    if (lv_special.isItemChecked(i)) {
                        if (specialUrl.length() > 0) {
                            specialUrl.append(',');
                        }
                        specialUrl.append(specials.get(i).getSpecial_url());
                        count++;
                    }
                }
                if (popurwindow2 != null) {
                    popurwindow2.closePopurWindow(name, typeUrl, specialUrl.toString(), count);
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

    public void setPopurwindow2(InterFaces.closePopurwindowNew popurwindow2) {
        this.popurwindow2 = popurwindow2;
    }

    public void setCallBack(dismissCallBack3 callBack) {
        this.callBack = callBack;
    }

    public void setData(List<TypeModel> type_list, int height) {
        // The instant-mode form: with no specials and no titles, both titles and the special list
        // are hidden.
        setData(type_list, height, null, null, null);
    }

    public void setData(List<TypeModel> type_list, int height, List<SpecialModel> special_list,
                        String type_list_title, String special_list_title) {
        // The mode is read here and not at tap time. If setPopurwindow2 is called after setData,
        // the rows have no check marks and the OK button stays hidden.
        boolean withOk = popurwindow2 != null;
        // Read before the adapter is replaced, because ListView.setAdapter clears the checked
        // items; the tick is restored below if the new list is long enough.
        int typeChecked = lv_type.getCheckedItemPosition();
        types = type_list == null ? new ArrayList<TypeModel>() : type_list;
        specials = special_list == null ? new ArrayList<SpecialModel>() : special_list;
        List<String> typeNames = new ArrayList<>();
        for (TypeModel model : types) {
            typeNames.add(model.getName());
        }
        List<String> specialNames = new ArrayList<>();
        for (SpecialModel model : specials) {
            specialNames.add(model.getName());
        }
        Context context = getContentView().getContext();
        int row = withOk ? android.R.layout.simple_list_item_single_choice : R.layout.item_kd_pop_text;
        lv_type.setChoiceMode(withOk ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
        // Gives the type list a fixed height in pixels; this params type assumes a LinearLayout
        // parent.
        lv_type.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (withOk) {
            lv_type.setAdapter(new ArrayAdapter<>(context, row, typeNames));
            if (typeChecked != ListView.INVALID_POSITION && typeChecked < typeNames.size()) {
                lv_type.setItemChecked(typeChecked, true);
            }
        } else {
            lv_type.setAdapter(new ArrayAdapter<>(context, row, R.id.tv_name, typeNames));
        }
        tv_type_title.setText(type_list_title);
        tv_type_title.setVisibility(TextUtils.isEmpty(type_list_title) ? View.GONE : View.VISIBLE);
        tv_special_title.setText(special_list_title);
        tv_special_title.setVisibility(TextUtils.isEmpty(special_list_title) ? View.GONE : View.VISIBLE);
        // The special adapter is replaced only when the names differ, so reopening with the same
        // specials keeps the user's ticks, while new names reset every tick.
        if (!sameSpecialNames(specialNames)) {
            lv_special.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lv_special.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, specialNames));
        }
        // An empty special list hides the list but not its title, which depends on
        // special_list_title alone.
        lv_special.setVisibility(specials.isEmpty() ? View.GONE : View.VISIBLE);
        btn_sure.setVisibility(withOk ? View.VISIBLE : View.GONE);
    }

    /**
     * True only when the current special adapter holds exactly these names in the same order; if
     * there is no adapter yet or the count differs, the result is false.
     */
    private boolean sameSpecialNames(List<String> names) {
        ListAdapter adapter = lv_special.getAdapter();
        if (adapter == null || adapter.getCount() != names.size()) {
            return false;
        }
        for (int i = 0; i < names.size(); i++) {
            if (!TextUtils.equals(names.get(i), (String) adapter.getItem(i))) {
                return false;
            }
        }
        return true;
    }
}
