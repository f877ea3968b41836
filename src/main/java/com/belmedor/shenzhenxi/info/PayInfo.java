package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

/**
 * Holds the purchase and points figures for one payment. soldNum starts at 1, and youhuiPrice
 * holds a discount amount.
 */
public class PayInfo implements Serializable {

    public int soldNum = 1;
    public int pricePercent;//可以用积分的百分比
    public int pricePercentCount;//可以用积分的总额
    public int pricePercentPay;//>积分百分比后面还需要付的钱（积分百分比金额-总额*百分比）
    public int youhuiPrice;
}
