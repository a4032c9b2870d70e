/*
 * Holds the short videos on either side of one video. Either getter returns null when the reply
 * gave no neighbour on that side.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** The short videos before and after one. */
public class ZBSliderModel implements Serializable {

    private SVItemModel pre_video;
    private SVItemModel next_video;

    public SVItemModel getPre_video() {
        return pre_video;
    }

    public SVItemModel getNext_video() {
        return next_video;
    }
}
