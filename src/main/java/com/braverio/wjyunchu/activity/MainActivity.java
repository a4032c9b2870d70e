package com.braverio.wjyunchu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

/**
 * The launcher: a tab bar over the home shop page (first tab) and the live tab.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /** The home shop tab's index: 0, so the home page loads at once. */
    public int kdIndex = 0;
    /** The home shop page is this app's first page, not another one before it. */
    public boolean isHaveFirstPage = false;

    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_live)};
        tabs[0].setText(SHTApp.getForeign("首页"));
        tabs[1].setText(SHTApp.getForeign("直播"));
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectTab(kdIndex);
    }

    @Override
    public void onClick(View v) {
        selectTab(v.getId() == R.id.main_tab_live ? 1 : 0);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_tab_selected : R.color.main_tab_normal));
        }
    }
}
