/*
 * Carries a live's editable info as the reply sent it. The image, text, category and area fields
 * have getters only, with no setters or defaults, so any field the reply lacks is null.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A live's editable info; thumbimg_1/2 are the server paths of img_1/2 (cover, background). */
public class ZBUpdateInfoModel implements Serializable {

    private String img_1;
    private String img_2;
    private String title;
    private String desc;
    private String nickname;
    private String thumbimg_1;
    private String thumbimg_2;
    /**
     * A list of texts, unlike the single strings category_1 and category_2. getCategory_txt hands
     * back this same list, or null, with no empty-list default; area_name below behaves the same
     * way.
     */
    private List<String> category_txt;
    private String category_1;
    private String category_2;
    private List<String> area_name;
    private String area_id;

    public String getImg_1() {
        return img_1;
    }

    public String getImg_2() {
        return img_2;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbimg_1() {
        return thumbimg_1;
    }

    public String getThumbimg_2() {
        return thumbimg_2;
    }

    public List<String> getCategory_txt() {
        return category_txt;
    }

    public String getCategory_1() {
        return category_1;
    }

    public String getCategory_2() {
        return category_2;
    }

    public List<String> getArea_name() {
        return area_name;
    }

    public String getArea_id() {
        return area_id;
    }
}
