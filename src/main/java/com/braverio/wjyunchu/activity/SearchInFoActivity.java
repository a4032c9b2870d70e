package com.braverio.wjyunchu.activity;

import java.util.Map;

/**
 * The results of the global search for the extra name: the stores whose name or goods hold it
 * (Shop_new&a=ajax_list with key), under the word. A tap opens the store.
 */
public class SearchInFoActivity extends NewKDInfoActivity {

    @Override
    protected void putFilter(Map<String, String> params) {
        params.put("is_search", "true");
        params.put("search_type", "text");
        params.put("key", getIntent().getStringExtra("name"));
    }
}
