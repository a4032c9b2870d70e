// Stand-in for the Tencent LiteAV SDK's beauty manager (com.tencent.liteav.beauty), the object
// TXLivePusher.getBeautyManager() returns. Nothing is rendered here: it keeps the style and levels
// it is given (for checks), thin face and big eyes too.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private int beautyStyle;
    private float beautyLevel;
    private float whitenessLevel;
    private float faceSlimLevel;
    private float eyeScaleLevel;

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    public void setFaceSlimLevel(float level) {
        faceSlimLevel = level;
    }

    public void setEyeScaleLevel(float level) {
        eyeScaleLevel = level;
    }

    public float getFaceSlimLevel() {
        return faceSlimLevel;
    }

    public float getEyeScaleLevel() {
        return eyeScaleLevel;
    }
}
