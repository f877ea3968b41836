/*
 * Holds the text, paths, time stamp and id of one about record, all as strings.
 */
package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

public class AboutInfo implements Serializable {

    public String aboutContent;
    public String appCodePath;
    public String timeStamp;
    public String manageId;
    public String logoPath;
}
