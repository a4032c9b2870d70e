// Stand-in for the Tencent LiteAV SDK's TXLiveConstants (com.tencent.rtmp): only the push event
// codes the stand-in TXLivePusher sends, and the Bundle key of an event's description.
package com.tencent.rtmp;

public class TXLiveConstants {
    /** Bundle key of the event's text in ITXLivePushListener.onPushEvent. */
    public static final String EVT_DESCRIPTION = "EVT_MSG";

    /** The connection to the push server is made. */
    public static final int PUSH_EVT_CONNECT_SUCC = 1001;
    /** The stream is being pushed. */
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;

    private TXLiveConstants() {
    }
}
