package com.yunmai.cc.bank.card.vo;

import java.io.Serializable;

/**
 * Part of the bank card recognition stand-in (see OcrManager): the fields read off a card, all
 * empty as nothing is recognised here.
 */
public class BankCardInfo implements Serializable {

    public String num = "";
    public String bankName = "";
    public String cardName = "";
    public String cardType = "";
}
