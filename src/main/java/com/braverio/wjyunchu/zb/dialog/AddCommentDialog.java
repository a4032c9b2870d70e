/*
 * A full-width, bottom-anchored dialog for typing one comment and passing it to a callback. When
 * it is shown, a message is posted with a 400 ms delay; the handler then focuses the text field
 * and toggles the soft keyboard. The keyboard's send action, or an Enter key event, hands the
 * trimmed text to the interSendText callback, clears the field and closes the dialog. Closing the
 * dialog removes any pending handler message, so the delayed focus does not run after the dialog
 * is gone.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.util.InputMethodUtils;

/**
 * 添加评论
 */
public class AddCommentDialog extends Dialog implements DialogInterface.OnShowListener {

    private Context context;

    /**
     * Only one message kind is ever posted, from onShow, so handleMessage ignores msg.what and
     * always runs the focus and keyboard steps.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            edit_publishContent.setFocusable(true);
            edit_publishContent.setFocusableInTouchMode(true);
            edit_publishContent.requestFocus();
            InputMethodUtils.toggleSoftKeyboardState(context);
        }
    };
    private EditText edit_publishContent;

    public AddCommentDialog(Context context) {
        super(context, R.style.mystylenew3);
        this.context = context;
        setOnShowListener(this);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.zb_sv_add_comment);
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        edit_publishContent = (EditText) findViewById(R.id.edit_publishContent);
        // The field asks for focus as soon as the layout is set, and the delayed handler asks
        // again once the window is visible.
        edit_publishContent.requestFocus();
        edit_publishContent.setFocusableInTouchMode(true);
        edit_publishContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key arrives with a non-null event and any actionId, so it
                // counts the same as the IME send action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyword = edit_publishContent.getText().toString().trim();
                    // A field holding only spaces is still sent, as an empty string, because
                    // nothing checks the length after trim.
                    doSearch(keyword);
                    return true;
                }
                return false;
            }
        });

    }

    interSendText sendText;


    /**
     * With no callback set, nothing happens and the dialog stays open, though the editor action is
     * still reported as handled.
     */
    private void doSearch(String keyword) {
        if (sendText != null) {
            sendText.send(keyword);
            edit_publishContent.setText("");
            dismiss();
        }
    }

    public interSendText getSendText() {
        return sendText;
    }

    public void setSendText(interSendText sendText) {
        this.sendText = sendText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        handler.sendEmptyMessageDelayed(1, 400);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing callbacks after super.dismiss() drops a focus message still waiting in the 400
        // ms window.
        handler.removeCallbacksAndMessages(null);
    }

    public interface interSendText {
        void send(String text);
    }
}
