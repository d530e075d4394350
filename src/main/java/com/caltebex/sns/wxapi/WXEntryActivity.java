/*
 * Receives WeChat SDK callbacks and turns a successful authorization into a WeChatLoginEvent
 * carrying the temporary code, posted on the default EventBus. loginWeixin sends the SendAuth
 * request through the shared Constants.wx_api. onCreate and onNewIntent hand their intent to that
 * API, which calls back onReq or onResp. onResp shows a toast on denial or cancel and closes the
 * activity.
 */
package com.caltebex.sns.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.event.WeChatLoginEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static String TAG = "SNS---WXEntryActivity";

    private IWXAPI api;
    private String code;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Reuses the shared API object, creating and registering one only when none exists,
            // and stores it back so loginWeixin can use it.
            api = Constants.wx_api;
            if (api == null) {
                api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");
                Constants.wx_api = api;
            }
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls return this newest callback rather than
        // the launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    //登录微信
    public static void loginWeixin() {
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "app_wechat";
        //向微信发送请求
        Constants.wx_api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG,"wechat,onReq="+baseReq.openId);
        baseReq.getType();
    }

    // 第三方应用发送到微信的请求处理后，响应结果会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG,"wechat,onResp="+resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showLong("已拒绝授权微信");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showLong("已取消授权微信");
                break;
            case BaseResp.ErrCode.ERR_OK:
                try {
                    //请求成功
                    code = ((SendAuth.Resp) resp).code;  //即为所需的tempCode
                    EventBus.getDefault().post(new WeChatLoginEvent(code));
                } catch (Exception exception){
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        Log.i("WXEntryActivity", ">>>errCode = " + resp.errCode);
                    }
                }
                break;

            default:
                break;
        }
        //结束当前的页面
        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The tracker sees every touch first; the return value still comes from normal dispatch.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
