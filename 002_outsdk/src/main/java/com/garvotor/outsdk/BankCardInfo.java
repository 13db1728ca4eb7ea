package com.garvotor.outsdk;

/**
 * One pay type (bank code, name, limits, money choices, form template) and its explanation. Money
 * values are in fen.
 */
public class BankCardInfo {
    public String id;
    public String bankCode;
    public String payTypeName;
    public int moneyType;
    public int minMoney;
    public int maxMoney;
    public String tip;
    public String actionText;
    public String[] options;
    public float rate;
    public String tpl;
    public String payExplainName;
    public String amount;

    public BankCardInfo() {
    }

    public BankCardInfo(String bankCode, String payTypeName, int moneyType, int maxMoney, String tip,
            String actionText, String tpl, String[] options) {
        this(bankCode, payTypeName, null);
        this.moneyType = moneyType;
        this.maxMoney = maxMoney;
        this.tip = tip;
        this.actionText = actionText;
        this.tpl = tpl;
        this.options = options;
    }

    public BankCardInfo(String bankCode, String payTypeName, String payExplainName) {
        this.bankCode = bankCode;
        this.payTypeName = payTypeName;
        this.payExplainName = payExplainName;
    }

    /**
     * The money choices joined with commas, as the pay type table stores them ("" when none).
     */
    public String getOptionsString() {
        StringBuilder sb = new StringBuilder();
        if (this.options != null) {
            for (int i = 0; i < this.options.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(this.options[i]);
            }
        }
        return sb.toString();
    }
}
