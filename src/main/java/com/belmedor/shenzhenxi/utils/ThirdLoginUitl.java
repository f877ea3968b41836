/*
 * Starts a ShareSDK third-party login for the named platform and reports the outcome through the
 * given Handler. what=1 carries the Platform on success. what=0 carries a text reason on error,
 * cancel, a missing client app or an already valid authorization. Stored account data is cleared
 * first, and the listener is attached before showUser, which triggers the callbacks.
 */
package com.belmedor.shenzhenxi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class ThirdLoginUitl {
	public static void loginByThird(Context context,String type,final Handler loginThirdHandler){
		Platform plat=ShareSDK.getPlatform(type);
		// Clears the saved account, both in the platform's store and in the platform itself,
		// before the validity checks below run.
		plat.getDb().removeAccount();
		plat.removeAccount(true);
		plat.SSOSetting(false);
	    plat.setPlatformActionListener(new PlatformActionListener() {
	     
	     @Override
	     public void onError(Platform platform, int action, Throwable throwable) {
	      // A null exception message produces the text "失败null".
	      ToastUtils.printLog("失败"+ throwable.getMessage());
	      Message msg = new Message(); 
	      msg.obj = "失败"+ throwable.getMessage();
	      msg.what=0;
	      loginThirdHandler.sendMessage(msg);
	     }
	     
	     @Override
	     public void onComplete(Platform platform, int action,
	       HashMap<String, Object> result) {
	      Message msg = new Message(); 
	      msg.obj = platform;
	      msg.what=1;
	      loginThirdHandler.sendMessage(msg);
	     }
	     
	     @Override
	     public void onCancel(Platform platform, int action) {
	      ToastUtils.printLog("取消");
	      Message msg = new Message(); 
	      msg.obj = "取消";
	      msg.what=0;
	      loginThirdHandler.sendMessage(msg);
	     }
	    });
	     
		    // Stops before any request when the platform's client app is not valid, and sends a
		    // what=0 message first.
		    if(!plat.isClientValid()){
		     Message msg = new Message(); 
		     msg.obj = "没有安装对应的APP应用";
		     msg.what=0;
		     loginThirdHandler.sendMessage(msg);
		    	return;
		    }
	     
	    if(plat.isAuthValid()){
	     Message msg = new Message(); 
	     msg.obj = "已经授权过了";
	     msg.what=0;
	     loginThirdHandler.sendMessage(msg);
	     return;
	    }
	     
	    // Requests authorization and user info; the result comes back only through the listener
	    // above.
	    plat.showUser(null);

	}
}
