// Stand-in for the speech input popup (a microphone and a speech-recognition service, which can't
// be had here). What it "hears" is the setting voice.text (a JVM system property): shown, it hands
// that text to seccess() and closes; with nothing heard it offers typing by hand (shoudong()).
package com.braverio.wjyunchu.userdefineview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class VoicePopupWondow extends PopupWindow {

    public interface Onclicks {
        void shoudong();

        void seccess(String text);
    }

    private Onclicks onclicks;

    public VoicePopupWondow(Context context) {
        super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView byHand = (TextView) getContentView();
        byHand.setText("手动输入");
        byHand.setPadding(40, 40, 40, 40);
        byHand.setBackgroundColor(0xffffffff);
        byHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onclicks != null) {
                    onclicks.shoudong();
                }
            }
        });
    }

    public void setOnclicks(Onclicks onclicks) {
        this.onclicks = onclicks;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        final String heard = System.getProperty("voice.text");
        if (!TextUtils.isEmpty(heard)) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if (onclicks != null) {
                        onclicks.seccess(heard);
                    }
                }
            });
        }
    }
}
