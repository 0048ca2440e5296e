/*
 * Holds an amount, an externalAgreementNo, a periodType and a period count. The two strings start
 * empty rather than null, so they can be read safely before any set. amount and period start at 0.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class SignInfoBean extends HttpResponse {

    /**
     * amount is a double, so a decimal value such as 0.1 is stored as a binary approximation.
     */
    private double amount;


    private String externalAgreementNo="";
    private String periodType="";
    private int period;

    public double getAmount() {
        return amount;
    }

    public String getExternalAgreementNo() {
        return externalAgreementNo;
    }

    public int getPeriod() {
        return period;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setExternalAgreementNo(String externalAgreementNo) {
        this.externalAgreementNo = externalAgreementNo;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }
}
