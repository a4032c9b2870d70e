// Stand-in for the Tencent LiteAV SDK's ITXLivePushListener (com.tencent.rtmp): what a live pusher
// tells about its push. The stand-in TXLivePusher sends push events (TXLiveConstants.PUSH_EVT_*)
// through onPushEvent on the main looper; it has no network statistics, so onNetStatus is not sent.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
