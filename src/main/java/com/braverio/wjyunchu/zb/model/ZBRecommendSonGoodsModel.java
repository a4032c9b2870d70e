/*
 * Carries one goods row between components as a Parcelable. writeToParcel flattens the five
 * fields, and the Parcel constructor reads them back in the same order; CREATOR rebuilds single
 * instances and arrays. The nested shop_redirect_info travels behind a one-byte flag, so a null
 * value survives the round trip.
 */
package com.braverio.wjyunchu.zb.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods row of a live or short video: type "shop" opens shop_redirect_info's store page, else
 * redirect_url. Parcelable, as it travels inside ZBHotLiveListModel.
 */
public class ZBRecommendSonGoodsModel implements Parcelable {

    private String img;
    private String price;
    private String type;
    private ShopRedirectInfoModel shop_redirect_info;
    private String redirect_url;

    public ZBRecommendSonGoodsModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field on one side only
     * would shift every later read.
     */
    protected ZBRecommendSonGoodsModel(Parcel in) {
        img = in.readString();
        price = in.readString();
        type = in.readString();
        // A nonzero flag means a ShopRedirectInfoModel's fields come next. With 0 nothing comes,
        // the field stays null, and redirect_url is the next string.
        shop_redirect_info = in.readByte() != 0 ? ShopRedirectInfoModel.CREATOR.createFromParcel(in) : null;
        redirect_url = in.readString();
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public ShopRedirectInfoModel getShop_redirect_info() {
        return shop_redirect_info;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(price);
        dest.writeString(type);
        // Writes 1 before the nested object, or a lone 0 when it is null, because a null cannot be
        // flattened; the reading constructor checks this byte.
        dest.writeByte((byte) (shop_redirect_info != null ? 1 : 0));
        if (shop_redirect_info != null) shop_redirect_info.writeToParcel(dest, flags);
        dest.writeString(redirect_url);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ZBRecommendSonGoodsModel> CREATOR = new Creator<ZBRecommendSonGoodsModel>() {
        @Override
        public ZBRecommendSonGoodsModel createFromParcel(Parcel in) {
            return new ZBRecommendSonGoodsModel(in);
        }

        @Override
        public ZBRecommendSonGoodsModel[] newArray(int size) {
            return new ZBRecommendSonGoodsModel[size];
        }
    };
}
