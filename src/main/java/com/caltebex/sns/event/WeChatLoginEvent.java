/*
 * Carries a WeChat authorization code as an immutable event payload.
 */
package com.caltebex.sns.event;

public class WeChatLoginEvent {

    public final String code;

    public WeChatLoginEvent(String code) {
        this.code = code;
    }
}
