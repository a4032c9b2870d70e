package com.braverio.wjyunchu.zb.widget;

/** Which way a {@link ClearScreenLayout} is slid to clear the screen. */
public enum SlideDirection {
    LEFT,
    RIGHT
}
