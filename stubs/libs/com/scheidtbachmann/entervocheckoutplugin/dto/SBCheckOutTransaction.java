// Stands in for the entervo parking check-out SDK (com.scheidtbachmann.entervocheckoutplugin, proprietary,
// not served): one ticket's check-out; times are yyyyMMddHHmmss.
package com.scheidtbachmann.entervocheckoutplugin.dto;

public class SBCheckOutTransaction {

    public boolean success;
    public double amount;
    public String currency;
    public double vat_amount;
    public String vat_rate;
    public String unique_pay_id;
    public String facility;
    public String facility_id;
    public String epan;
    public String entrytime;
    public String transactionTime;

    @Override
    public String toString() {
        return "SBCheckOutTransaction{success=" + success + ", amount=" + amount + ", currency=" + currency
                + ", vat_amount=" + vat_amount + ", vat_rate=" + vat_rate + ", unique_pay_id=" + unique_pay_id
                + ", facility=" + facility + ", facility_id=" + facility_id + ", epan=" + epan
                + ", entrytime=" + entrytime + ", transactionTime=" + transactionTime + "}";
    }
}
