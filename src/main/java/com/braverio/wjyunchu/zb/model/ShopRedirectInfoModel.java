/*
 * Carries the store, goods and category ids of a store page so it can be written into a Parcel and
 * rebuilt on the other side. The Parcel constructor and writeToParcel handle the same three
 * strings in the same order, so the two must always change together.
 */
package com.braverio.wjyunchu.zb.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The store page a goods row opens. Parcelable, as it travels inside ZBHotLiveListModel. */
public class ShopRedirectInfoModel implements Parcelable {

    private String store_id;
    private String goods_id;
    private String cate_id;

    /**
     * Lets code build the object directly, without a Parcel.
     */
    public ShopRedirectInfoModel() {
    }

    /**
     * Reads in the order writeToParcel wrote; changing the order on one side only would put each
     * value into the wrong field.
     */
    protected ShopRedirectInfoModel(Parcel in) {
        store_id = in.readString();
        goods_id = in.readString();
        cate_id = in.readString();
    }

    public String getStore_id() {
        return store_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(store_id);
        dest.writeString(goods_id);
        dest.writeString(cate_id);
    }

    /**
     * 0 says the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild single objects and arrays from a
     * Parcel.
     */
    public static final Creator<ShopRedirectInfoModel> CREATOR = new Creator<ShopRedirectInfoModel>() {
        @Override
        public ShopRedirectInfoModel createFromParcel(Parcel in) {
            return new ShopRedirectInfoModel(in);
        }

        @Override
        public ShopRedirectInfoModel[] newArray(int size) {
            return new ShopRedirectInfoModel[size];
        }
    };
}
