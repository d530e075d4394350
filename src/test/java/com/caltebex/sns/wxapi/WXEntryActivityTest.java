/*
 * Drives WXEntryActivity under Robolectric with intents shaped like WeChat's replies and checks
 * how it handles each one. Each test registers itself on the default EventBus, so a
 * WeChatLoginEvent posted by the activity lands in onLogin and is stored in code. fromWeChat wraps
 * a serialized SDK message in sender extras, answer fills that message with a SendAuth reply, and
 * start runs the activity until it is resumed. Toasts, logs, broadcasts and started activities are
 * then read back through Robolectric's shadows.
 */
package com.caltebex.sns.wxapi;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.event.WeChatLoginEvent;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.opensdk.modelmsg.*;
import java.util.function.Consumer;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Stays null unless a login event arrives, and JUnit creates a fresh instance for each test,
     * so no value carries over between tests.
     */
    private String code;

    @Subscribe
    public void onLogin(WeChatLoginEvent event) {
        code = event.code;
    }

    @Before
    public void setUp() {
        // Cleared so that an API handle left by an earlier test cannot reach the next one.
        Constants.wx_api = null;
        EventBus.getDefault().register(this);
    }

    // As WeChat sends it.
    private static Intent fromWeChat(Consumer<Bundle> message) {
        Bundle fields = new Bundle();
        message.accept(fields);
        // The checksum comes from the SDK's a.a over the same package named in
        // _mmessage_appPackage.
        return new Intent().putExtras(fields).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(null, 0, "com.tencent.mm"));
    }

    private static Intent answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return fromWeChat(resp::toBundle);
    }

    private static WXEntryActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so it has already handled
        // the intent by the time get() returns.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void loginWithWeChat() {
        WXEntryActivity screen = start(answer(ErrCode.ERR_OK, "c1"));
        assertTrue(screen.isFinishing());
        // EventBus delivers on the posting thread by default, so code is already set when this
        // check runs.
        assertEquals("c1", code);
        screen.onNewIntent(answer(ErrCode.ERR_OK, "c2"));
        assertEquals("c2", code);
        var app = Shadows.shadowOf(screen.getApplication());
        assertFalse(app.getBroadcastIntents().isEmpty());
        WXEntryActivity.loginWeixin();
        Intent sent = app.getNextStartedActivity();
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("app_wechat", sent.getStringExtra("_wxapi_sendauth_req_state"));
        assertEquals("com.caltebex.sns", sent.getStringExtra("_mmessage_appPackage"));
    }

    @Test
    public void otherAnswersPostNoCode() {
        start(answer(ErrCode.ERR_AUTH_DENIED, null));
        assertEquals("已拒绝授权微信", ShadowToast.getTextOfLatestToast());
        start(answer(ErrCode.ERR_USER_CANCEL, null));
        assertEquals("已取消授权微信", ShadowToast.getTextOfLatestToast());
        start(fromWeChat(new SendMessageToWX.Resp()::toBundle));
        // Neither a refusal nor a non-auth reply may post a login event, so code must still be
        // null.
        assertNull(code);
    }

    @Test
    public void weChatRequestIsLogged() {
        GetMessageFromWX.Req req = new GetMessageFromWX.Req();
        req.openId = "o1";
        start(fromWeChat(req::toBundle));
        assertEquals("wechat,onReq=o1", ShadowLog.getLogsForTag(WXEntryActivity.TAG).get(0).msg);
    }

    @Test
    public void touchGoesToTrackerThenView() {
        WXEntryActivity screen = start(new Intent());
        screen.getWindow().getDecorView().setOnTouchListener((v, e) -> true);
        // The listener returns true, so dispatchTouchEvent returns true only if the event still
        // reaches the view after the tracker has seen it.
        assertTrue(screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals("ACTION_DOWN", ShadowLog.getLogsForTag("Tracker").get(0).msg);
    }
}
