// Stand-in for the Tencent LiteAV SDK's beauty manager (com.tencent.liteav.beauty), the object
// TXLivePusher.getBeautyManager() returns. Nothing is rendered here: the style and levels it is
// given change nothing.
package com.tencent.liteav.beauty;

public class TXBeautyManager {

    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(float level) {
    }

    public void setWhitenessLevel(float level) {
    }
}
