package com.yunmai.android.engine;

/**
 * Part of the ID card recognition stand-in (see OcrEngine): the fields read off a card, all empty
 * as nothing is recognised here.
 */
public class IDCard {

    public String name = "";
    public String sex = "";
    public String ethnicity = "";
    public String birth = "";
    public String address = "";
    public String cardNo = "";
    public String authority = "";
    public String period = "";
}
