package com.braverio.wjyunchu.fragment;

import com.braverio.wjyunchu.util.UrlUtil;

/** The neighbours' forum of the community. */
public class FragmentCommunitLinLi extends CommunityLinkListFragment {

    @Override
    String url() {
        return UrlUtil.getLinliData();
    }
}
