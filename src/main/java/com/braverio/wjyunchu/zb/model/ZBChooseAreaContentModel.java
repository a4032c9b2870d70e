package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The area reply: the envelope and its result. */
public class ZBChooseAreaContentModel extends BaseModel2 {

    private ZBChooseAreaResultModel result;

    public ZBChooseAreaResultModel getResult() {
        return result;
    }
}
