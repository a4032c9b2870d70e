package com.braverio.wjyunchu.zb.util;

/**
 * Live-area state shared between screens for the running process.
 */
public class ZBConstant {
    /**
     * The layout of the live lists last chosen: "GRIDLAYOUT" (two columns) or "LINEARLAYOUT" (one
     * column). The lists also store it under "switchmode" so it outlives the process.
     */
    public static String SWITCHMODE = "LINEARLAYOUT";

    /**
     * Whether a live room's cover is showing over its player. It is shown again each time the
     * viewer moves to another room, until that room's video starts.
     */
    public static boolean isCoverViewVisible = true;
}
