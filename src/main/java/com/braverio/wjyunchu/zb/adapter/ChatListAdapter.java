package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.ChatModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The live room's chat (zb_item_chat, one bubble a line). The list handed in is the adapter's
 * own: callers add to it (or to getData()) and notify. A line is either a ready-styled JOIN_MSG
 * (viewer lines, notices, joins), or content; content from the anchor (auther) starts with the
 * anchor word, drawn in the anchor colour and bold, the rest in white.
 */
public class ChatListAdapter extends BaseQuickAdapter<ChatModel, BaseViewHolder> {

    /** The anchor's label in the chat. */
    private static final int AUTHER_COLOR = 0xFFFF6A6A;

    public ChatListAdapter(Context context, List<ChatModel> data) {
        super(R.layout.zb_item_chat, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatModel item) {
        if (item.getJOIN_MSG() != null) {
            helper.setText(R.id.tv_chat_content, item.getJOIN_MSG());
            return;
        }
        String content = item.getContent() == null ? "" : item.getContent();
        if (!item.isAuther()) {
            helper.setText(R.id.tv_chat_content, content);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        String label = SHTApp.getForeign("主播");
        int labelEnd = !TextUtils.isEmpty(label) && content.startsWith(label) ? label.length() : 0;
        if (labelEnd > 0) {
            builder.setSpan(new ForegroundColorSpan(AUTHER_COLOR), 0, labelEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, labelEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), labelEnd, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_chat_content, builder);
    }
}
