/*
 * Binds each VideoComment into the sv_item_home_comment row. convert loads the avatar with Glide
 * and draws it as a circle, shows the comment text and date together as HTML, sets the nickname,
 * and attaches a fresh SubCommentAdapter to the row's nested RecyclerView. The like view is wired
 * to zanComment for the bound item. The setters only store a position, the reply flags and a
 * child-click callback in fields.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.model.VideoComment;

public class HomeCommentAdapter extends BaseAppQuickAdapter<VideoComment, BaseViewHolder> {

    private int mPosition;
    private int ITEM_TITLE = 1;
    private int ITEM_CONTENT = 2;
    SubCommentAdapter subCommentAdapter;
    OnChildViewClick monChildViewClick;
    private String mShowReply;
    private int length = 10;
    private String last_id = "";
    Context context;

    public HomeCommentAdapter(Context context) {
        super(R.layout.sv_item_home_comment);
        this.context = context;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }


    /**
     * 设置数据
     *
     * @param helper
     * @param item
     */
    @Override
    protected void convert(BaseViewHolder helper, VideoComment item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvZan = helper.getView(R.id.tv_zan);
        ImageView ivLabel = helper.getView(R.id.iv_biaoqian);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvShowReply = helper.getView(R.id.tv_loadmore);
        RecyclerView subrecyclerView = helper.getView(R.id.subrecyclerview);

        Glide.with(context).load(item.getAvatar()).into(ivImage);
        // The bitmap target takes the loaded, center-cropped bitmap and wraps it in a
        // RoundedBitmapDrawable with setCircular(true), so the avatar is drawn as a circle.
        Glide.with(context).load(item.getAvatar()).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(ivImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        roundedBitmapDrawable.setCircular(true);
                        ivImage.setImageDrawable(roundedBitmapDrawable);
                    }
                });
        String date = item.getDate();
        // Comment and date are joined into one HTML string for Html.fromHtml, with the comment in
        // white and the date in grey after two spaces, so both sit in a single TextView.
        tvContent.setText(Html.fromHtml("<font size=\"28px\" color=\"#FFFFFF\">" + item.getComment() + "</font>  <font size=\"8px\" color=\"#A8AFAF\">" + date + "</font>"));
        tvName.setText(item.getNickname());

        // Each bind builds a new layout manager for the nested list, and the field keeps only the
        // latest one.
        layoutManager = new LinearLayoutManager(mContext);
        subrecyclerView.setLayoutManager(layoutManager);

        tvShowReply.setVisibility(View.GONE);

        // A new nested adapter on each bind means recycled rows never share sub-comment state.
        // This local variable is separate from the subCommentAdapter field.
        SubCommentAdapter subCommentAdapter = new SubCommentAdapter();
        subrecyclerView.setVisibility(View.VISIBLE);
        subrecyclerView.setAdapter(subCommentAdapter);

        // The listener is registered again on every bind, so a recycled row's like view acts on
        // the item now bound to it.
        tvZan.setOnClickListener(v -> zanComment(item, tvZan));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnClildViewClick(OnChildViewClick onChildViewClick) {
        this.monChildViewClick = onChildViewClick;
    }

    private LinearLayoutManager layoutManager;


    private void comment_delete(VideoComment data) {

    }

    private void zanComment(VideoComment data, TextView tvZan) {

    }

    private boolean mInit;

    public void setShowReply(boolean init, String showReply) {
        this.mInit = init;
        this.mShowReply = showReply;
    }

    /**
     * Callback stored by setOnClildViewClick. It carries a comment plus its position for deletion,
     * or a text string for reporting.
     */
    public interface OnChildViewClick {
        void deleteItem(VideoComment data, int position);

        void reportComment(String advice);
    }


}
