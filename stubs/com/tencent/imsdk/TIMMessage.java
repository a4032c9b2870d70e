// Stand-in for the Tencent IM SDK's TIMMessage (com.tencent.imsdk), the client of an IM cloud (see
// TIMManager): a message: a list of elements, tied to the conversation it was sent in or came
// through.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    TIMConversation conversation;

    /** 0 when added; 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
