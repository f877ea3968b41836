package com.belmedor.shenzhenxi.mvp;

import com.belmedor.shenzhenxi.mvp.base.BaseMVPView;

public interface MVPView extends BaseMVPView {
    /**
     * The presenter fills requestUri with the request URI of the call that answered.
     */
    void showData(String requestUri,String result);
}
