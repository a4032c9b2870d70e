// Stand-in for the Tencent UGC SDK's TXVideoEditConstants (com.tencent.ugc): only the video
// information TXVideoInfoReader (the stand-in) returns.
package com.tencent.ugc;

public class TXVideoEditConstants {
    public static class TXVideoInfo {
        /** Milliseconds. */
        public long duration;
        /** Bytes. */
        public long fileSize;
    }
}
