package com.belmedor.shenzhenxi.info;

/**
 * The account a third-party platform exports after sign-in. gender is "0" for male.
 */
public class ThirdLoginExportData {
    String userID;
    String nickname;
    String icon;
    String gender;

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The app's sex value: 1 male, 0 otherwise.
     */
    public int getGenderType() {
        return "0".equals(gender) ? 1 : 0;
    }
}
