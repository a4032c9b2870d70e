/*
 * Lists the community's convenience entries from UrlUtil.getBianMingData(), using the shared list
 * and links.
 */
package com.braverio.wjyunchu.fragment;

import com.braverio.wjyunchu.util.UrlUtil;

/** The community's convenience services. */
public class FragmentCommunityBianMing extends CommunityLinkListFragment {

    @Override
    String url() {
        return UrlUtil.getBianMingData();
    }
}
