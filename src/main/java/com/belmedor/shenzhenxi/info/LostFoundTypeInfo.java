/*
 * Holds one lost-and-found category: its serial number, id, type name and remark.
 */
package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

public class LostFoundTypeInfo implements Serializable {

    public String serialNumber;
    public String id;
    public String type;
    public String remark;

}
