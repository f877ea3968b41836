/*
 * Holds sign-in data: registration flag, customer id, points, day count and scores.
 */
package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

public class SignInfo implements Serializable {

    public boolean isRegister;
    public String customerId;
    public int points;
    public int days;
    public int scores;
}
