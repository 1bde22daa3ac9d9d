/*
 * Groups string constants: three key or cache names and one version label.
 */
package com.norvavan.zsxy.bo;

public class Constant {

    public static final String ISVERTICAL = "ISVERTICAL";
    public static final String VERSION_ID = "MegIDCardQuality 1.4.0A";

    public final static String CACHEIMAGE = "idcard";

    public final static String CARD_SIDE="CARDSIDE";
}
