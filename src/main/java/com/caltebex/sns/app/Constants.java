/*
 * Holds one shared WeChat API handle in a static field that any code can reassign.
 */
package com.caltebex.sns.app;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constants {

    public static IWXAPI wx_api;
}
