/*
 * Wraps the area list, whose element type ZBAreaModel comes from the pickerview library's model
 * package.
 */
package com.braverio.wjyunchu.zb.model;

import com.bigkoo.pickerview.model.ZBAreaModel;

import java.io.Serializable;
import java.util.List;

/** The area tree (province, city, district). */
public class ZBChooseAreaResultModel implements Serializable {

    private List<ZBAreaModel> area;

    public List<ZBAreaModel> getArea() {
        return area;
    }
}
