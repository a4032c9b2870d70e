/*
 * Keeps the picker's settings in one process-wide object that screens read and write through
 * getInstance(), so a setting stays in force for later pickers. The defaults allow nine images in
 * multi mode, show the camera cell, and crop to an 800 by 800 output through a 280 by 280
 * rectangular frame. The selected list is shared the same way, and getSelectedImages() returns the
 * list itself.
 */
package com.braverio.wjyunchu.imagepicker;

import com.braverio.wjyunchu.imagepicker.bean.ImageItem;
import com.braverio.wjyunchu.imagepicker.loader.ImageLoader;
import com.braverio.wjyunchu.imagepicker.view.CropImageView;

import java.util.ArrayList;

/**
 * The image picker's settings (one instance): how many images, whether the camera cell shows,
 * whether and how a single pick is cropped and at what output size. ImageGridActivity reads them
 * and returns the picked items under EXTRA_RESULT_ITEMS with RESULT_CODE_ITEMS.
 */
public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    private static ImagePicker instance;

    /**
     * No loader is set by default, so getImageLoader() returns null until setImageLoader is
     * called.
     */
    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop = true;
    private boolean showCamera = true;
    private boolean saveRectangle = false;
    private int outPutX = 800;
    private int outPutY = 800;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /**
     * Final, so the list object never changes; its contents are the current picks.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private ImagePicker() {
    }

    /**
     * Synchronized so two threads asking first cannot each build an instance; the first call
     * creates it.
     */
    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        // Clamps to at least 1, so 0 or -3 becomes 1; at 1, cropsSinglePick() then depends only on
        // the crop flag.
        this.selectLimit = Math.max(1, selectLimit);
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    /** Cropping applies to a single pick only. */
    public boolean cropsSinglePick() {
        // Example: crop true, multiMode true and selectLimit 9 gives false; selectLimit 1 or
        // multiMode false gives true; crop false always gives false.
        return crop && (!multiMode || selectLimit == 1);
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }
}
