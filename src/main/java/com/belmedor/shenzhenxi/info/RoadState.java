/*
 * Holds the road condition for one label position as a speed value.
 */
package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

//路况
public class RoadState  implements Serializable {


    public int label_no;

    public int speed;
}
