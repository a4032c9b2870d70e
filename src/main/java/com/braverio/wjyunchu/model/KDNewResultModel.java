/*
 * Holds the shop home page read from the Shop_new&a=index reply: location and weather, header
 * pictures, the menu, recommended and preference store blocks, categories and the filter lists of
 * the store list. Fields are private with getters only, and no getter supplies a default, so every
 * list or object missing from the reply comes back null and callers must check for it.
 */
package com.braverio.wjyunchu.model;

import java.io.Serializable;
import java.util.List;

/** The shop home page: the address, header pictures, menu, store blocks and the list filters. */
public class KDNewResultModel implements Serializable {

    private CityInFoModel city_info;
    private OneImgModel showcase_adver;
    private WeatherModel now_weather;
    private List<BannerModel> banner_list;
    private List<RecommendFatherModel> recommend_shop_list;
    /**
     * A list of groups: each inner list is one group of menu cells, so a caller walks two levels
     * to reach a SliderModel.
     */
    private List<List<SliderModel>> slider_list;
    /**
     * A count sent by the reply beside slider_list; nothing here keeps it equal to
     * slider_list.size(), so the two can differ.
     */
    private int slider_list_length;
    /**
     * An int from the reply that this class stores without reading; how it shapes center_slider is
     * left to the screen.
     */
    private int center_slider_type;
    private List<SliderModel> center_slider;
    private List<PreferenceModel> preference_shop_list;
    private List<BannerModel> center_adver_list;
    private List<MealCategoryFatherModel> category_list;
    private List<NewSortModel> sort_list;
    private List<TypeModel> type_list;
    private List<SpecialModel> special_list;
    private String type_list_title;
    private String special_list_title;
    /**
     * An int flag, not a boolean; it travels with the title below and the category list
     * shop_goods_sort_list.
     */
    private int shop_index_find_good_goods_show;
    private String shop_index_find_good_goods_title;
    private List<KDSortModel> shop_goods_sort_list;

    public CityInFoModel getCity_info() {
        return city_info;
    }

    public OneImgModel getShowcase_adver() {
        return showcase_adver;
    }

    public WeatherModel getNow_weather() {
        return now_weather;
    }

    public List<BannerModel> getBanner_list() {
        return banner_list;
    }

    public List<RecommendFatherModel> getRecommend_shop_list() {
        return recommend_shop_list;
    }

    public List<List<SliderModel>> getSlider_list() {
        return slider_list;
    }

    public int getSlider_list_length() {
        return slider_list_length;
    }

    public int getCenter_slider_type() {
        return center_slider_type;
    }

    public List<SliderModel> getCenter_slider() {
        return center_slider;
    }

    public List<PreferenceModel> getPreference_shop_list() {
        return preference_shop_list;
    }

    public List<BannerModel> getCenter_adver_list() {
        return center_adver_list;
    }

    public List<MealCategoryFatherModel> getCategory_list() {
        return category_list;
    }

    public List<NewSortModel> getSort_list() {
        return sort_list;
    }

    public List<TypeModel> getType_list() {
        return type_list;
    }

    public List<SpecialModel> getSpecial_list() {
        return special_list;
    }

    public String getType_list_title() {
        return type_list_title;
    }

    public String getSpecial_list_title() {
        return special_list_title;
    }

    public int getShop_index_find_good_goods_show() {
        return shop_index_find_good_goods_show;
    }

    public String getShop_index_find_good_goods_title() {
        return shop_index_find_good_goods_title;
    }

    public List<KDSortModel> getShop_goods_sort_list() {
        return shop_goods_sort_list;
    }
}
