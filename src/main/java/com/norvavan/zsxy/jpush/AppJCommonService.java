/*
 * Subclasses JPush's JCommonService unchanged, adding no behavior of its own.
 */
package com.norvavan.zsxy.jpush;

import cn.jpush.android.service.JCommonService;

public class AppJCommonService extends JCommonService {

}
