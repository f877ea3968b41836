package com.belmedor.shenzhenxi.info;

/**
 * Body of an HTTP error answer: {"message": "..."}.
 */
public class HttpErrorInfo {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
