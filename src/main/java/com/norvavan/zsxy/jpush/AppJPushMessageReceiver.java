/*
 * Subclasses JPushMessageReceiver without overriding any callbacks, so inherited defaults apply.
 */
package com.norvavan.zsxy.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class AppJPushMessageReceiver extends JPushMessageReceiver {

}
