/*
 * Holds one live as a list row and moves between screens inside a Parcel. The Parcel constructor
 * and writeToParcel handle the same 22 fields in the same order; adding, removing or reordering a
 * field on one side only shifts every later value into the wrong field. Only a few fields have
 * setters, so most values stay as they were parsed or unparceled.
 */
package com.braverio.wjyunchu.zb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A live in a list (status 1 live, 2 coming, 3 replay), handed to the viewer screen as a
 * Parcelable list. is_admin, no_speaking, playing and seek are set on this device, never read
 * from the server.
 */
public class ZBHotLiveListModel implements Parcelable {

    private String live_id;
    private String avatar;
    private String im_group_id;
    private int follow;
    private String play_url;
    private String img2;
    private String live_no;
    private String nickname;
    private String area;
    private int status;
    private List<ZBRecommendSonGoodsModel> goods_list;
    private String zan;
    private String top_watch_nums;
    /**
     * A string here, while ZBDataBaseInfoModel keeps estimate_time as a long, so comparing the two
     * needs parsing.
     */
    private String estimate_time;
    private String title;
    private String desc;
    private String img;
    private String nums;
    /**
     * transient affects only Java serialization, where these four fall back to false and 0;
     * writeToParcel still writes them, so they do survive a Parcel.
     */
    private transient boolean is_admin;
    private transient boolean no_speaking;
    private transient boolean playing;
    private transient long seek;

    /**
     * Lets code build an empty row directly, without a Parcel.
     */
    public ZBHotLiveListModel() {
    }

    protected ZBHotLiveListModel(Parcel in) {
        live_id = in.readString();
        avatar = in.readString();
        im_group_id = in.readString();
        follow = in.readInt();
        play_url = in.readString();
        img2 = in.readString();
        live_no = in.readString();
        nickname = in.readString();
        area = in.readString();
        status = in.readInt();
        // createTypedArrayList gives back null when writeTypedList was given null, so goods_list
        // can arrive null; getGoods_list covers that case.
        goods_list = in.createTypedArrayList(ZBRecommendSonGoodsModel.CREATOR);
        zan = in.readString();
        top_watch_nums = in.readString();
        estimate_time = in.readString();
        title = in.readString();
        desc = in.readString();
        img = in.readString();
        nums = in.readString();
        // Each boolean travels as one byte, where any nonzero value reads as true, matching the 1
        // or 0 that writeToParcel writes.
        is_admin = in.readByte() != 0;
        no_speaking = in.readByte() != 0;
        playing = in.readByte() != 0;
        seek = in.readLong();
    }

    public String getLive_id() {
        return live_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIm_group_id() {
        return im_group_id;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getImg2() {
        return img2;
    }

    public String getLive_no() {
        return live_no;
    }

    public void setLive_no(String live_no) {
        this.live_no = live_no;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getArea() {
        return area;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ZBRecommendSonGoodsModel> getGoods_list() {
        // Creates and keeps an empty list on the first read when none is set, so callers can
        // iterate or add without a null check; later reads return that same list.
        if (goods_list == null) goods_list = new ArrayList<>();
        return goods_list;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getTop_watch_nums() {
        return top_watch_nums;
    }

    public String getEstimate_time() {
        return estimate_time;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public boolean isIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public boolean isNo_speaking() {
        return no_speaking;
    }

    public void setNo_speaking(boolean no_speaking) {
        this.no_speaking = no_speaking;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getSeek() {
        return seek;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(live_id);
        dest.writeString(avatar);
        dest.writeString(im_group_id);
        dest.writeInt(follow);
        dest.writeString(play_url);
        dest.writeString(img2);
        dest.writeString(live_no);
        dest.writeString(nickname);
        dest.writeString(area);
        dest.writeInt(status);
        // Uses the field, not getGoods_list, so a null list is written as -1 and comes back as
        // null.
        dest.writeTypedList(goods_list);
        dest.writeString(zan);
        dest.writeString(top_watch_nums);
        dest.writeString(estimate_time);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(img);
        dest.writeString(nums);
        // Writes 1 for true and 0 for false, one byte per flag, in the order the constructor reads
        // them.
        dest.writeByte((byte) (is_admin ? 1 : 0));
        dest.writeByte((byte) (no_speaking ? 1 : 0));
        dest.writeByte((byte) (playing ? 1 : 0));
        dest.writeLong(seek);
    }

    @Override
    public int describeContents() {
        // 0 says the object holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild rows from a Parcel, which is how a
     * list of them reaches the viewer screen.
     */
    public static final Creator<ZBHotLiveListModel> CREATOR = new Creator<ZBHotLiveListModel>() {
        @Override
        public ZBHotLiveListModel createFromParcel(Parcel in) {
            return new ZBHotLiveListModel(in);
        }

        @Override
        public ZBHotLiveListModel[] newArray(int size) {
            // Used when an array of rows is unparceled; its slots start null until filled.
            return new ZBHotLiveListModel[size];
        }
    };
}
