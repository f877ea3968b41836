package com.belmedor.shenzhenxi.info;

/**
 * The newest app version: its name, release notes, APK address and whether updating is forced.
 */
public class UpdateInfo {
    public boolean isUpdateForce;
    String version;
    String message;
    String path;

    public String getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }
}
