/*
 * Models one credit or recharge record as Gson decodes it from JSON, with each @SerializedName key
 * filling its String field through reflection rather than through the setters. Amounts, modes and
 * categories stay as the raw text of the response, so any calculation or comparison is left to the
 * caller. Keys absent from the response leave their fields null.
 */
package com.dalbetix.lavinly.Items;

import com.google.gson.annotations.SerializedName;

public class CreditsItem {
    @SerializedName("recharge_category")
    private String recharge_category;
    @SerializedName("recharge_note")
    private String recharge_note;
    @SerializedName("status")
    private String status;

    public String getDefault_date() {
        return default_date;
    }

    public void setDefault_date(String default_date) {
        this.default_date = default_date;
    }

    @SerializedName("default_date")
    private String default_date;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecharge_category() {
        return recharge_category;
    }

    public void setRecharge_category(String recharge_category) {
        this.recharge_category = recharge_category;
    }

    public String getRecharge_note() {
        return recharge_note;
    }

    public void setRecharge_note(String recharge_note) {
        this.recharge_note = recharge_note;
    }

    public String getRecharge_mode() {
        return recharge_mode;
    }

    public void setRecharge_mode(String recharge_mode) {
        this.recharge_mode = recharge_mode;
    }

    public String getRecharge_to() {
        return recharge_to;
    }

    public void setRecharge_to(String recharge_to) {
        this.recharge_to = recharge_to;
    }

    public String getCredit_details_amount() {
        return credit_details_amount;
    }

    public void setCredit_details_amount(String credit_details_amount) {
        this.credit_details_amount = credit_details_amount;
    }

    public String getCredit_details_id() {
        return credit_details_id;
    }

    public void setCredit_details_id(String credit_details_id) {
        this.credit_details_id = credit_details_id;
    }

    @SerializedName("recharge_mode")
    private String recharge_mode;
    @SerializedName("recharge_to")
    private String recharge_to;

    public String getRecharge_to_type() {
        return recharge_to_type;
    }

    public void setRecharge_to_type(String recharge_to_type) {
        this.recharge_to_type = recharge_to_type;
    }

    /**
     * Read from its own key, separate from recharge_to, and this class does not relate the two
     * values.
     */
    @SerializedName("recharge_to_type")
    private String recharge_to_type;
    /**
     * A JSON number such as 100.50 becomes the string "100.50", with the digits kept as sent.
     * Parsing with new BigDecimal keeps the value exact, while Double.parseDouble cannot represent
     * every decimal exactly, and both parses throw on null.
     */
    @SerializedName("credit_details_amount")
    private String credit_details_amount;
    @SerializedName("credit_details_id")
    private String credit_details_id;

}
