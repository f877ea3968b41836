/*
 * Serializable holder for the signed-in user, so it can be put into an Intent or Bundle; only the
 * real name and sex can be changed after it is filled.
 */
package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

/**
 * The signed-in user. sex is 1 for male, 0 otherwise.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    String id;
    String telPhone;
    String realName;
    int sex;

    public String getId() {
        return id;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
