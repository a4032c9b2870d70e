/*
 * Holds a host's lives in two lists. Both getters replace a missing list with a new empty one and
 * keep it, so callers can iterate or add without null checks.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A host's lives now playing and coming. */
public class ZBMainPageLiveshowModel implements Serializable {

    private List<ZBPlayingModel> playing;
    private List<ZBPlayingModel> play_notice;

    public List<ZBPlayingModel> getPlaying() {
        if (playing == null) playing = new ArrayList<>();
        return playing;
    }

    public List<ZBPlayingModel> getPlay_notice() {
        if (play_notice == null) play_notice = new ArrayList<>();
        return play_notice;
    }
}
