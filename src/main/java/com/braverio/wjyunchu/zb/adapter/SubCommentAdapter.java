/*
 * Builds one styled line per reply: the nickname and colon in grey, the reply in the row's own
 * text colour, then a grey date if there is one.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.model.VideoComment;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The replies under one comment (sv_item_sub_comment): "nickname: reply  date", nickname in grey.
 * Starts empty; the replies are handed in with setNewData / addData.
 */
public class SubCommentAdapter extends BaseAppQuickAdapter<VideoComment, BaseViewHolder> {

    public SubCommentAdapter() {
        super(R.layout.sv_item_sub_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoComment item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String nickname = item.getNickname() == null ? "" : item.getNickname();
        // A null nickname leaves just the colon.
        builder.append(nickname).append("：");
        // Set while the builder holds only the nickname and colon, so builder.length() marks their
        // end and the reply appended next stays uncoloured.
        builder.setSpan(new ForegroundColorSpan(0xFFA8AFAF), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (item.getComment() != null) {
            builder.append(item.getComment());
        }
        // For example, with a date present, two spaces and the date are appended and greyed from
        // the old end; an empty or null date adds nothing.
        if (!TextUtils.isEmpty(item.getDate())) {
            int start = builder.length();
            builder.append("  ").append(item.getDate());
            builder.setSpan(new ForegroundColorSpan(0xFFA8AFAF), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_sub_content, builder);
    }
}
