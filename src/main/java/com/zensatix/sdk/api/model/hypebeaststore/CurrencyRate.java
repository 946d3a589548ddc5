/*
 * Describes one currency as parsed from JSON by Gson: its name, its exchange rate, a descriptive
 * name and a symbol. Instances come either from Gson through the no-argument constructor or from
 * the two-argument constructor for code that builds a rate by hand.
 */
package com.zensatix.sdk.api.model.hypebeaststore;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Object to store currency rate info
 * 
 */
public class CurrencyRate implements Serializable {

    private static final long serialVersionUID = 2174408858785045745L;

    @SerializedName("name")
    protected String name;

    /**
     * A primitive, so it reads 0.0 rather than null when exchange_rate is missing.
     */
    @SerializedName("exchange_rate")
    protected double exchangeRate;

    @SerializedName("descriptive_name")
    protected String description;

    @SerializedName("currency_symbol")
    protected String currencySymbol;

    public CurrencyRate() {
        super();
    }

    /**
     * Sets description and currencySymbol to empty strings so their getters return non-null values
     * for hand-built rates; on the no-argument path they stay null until set.
     */
    public CurrencyRate(String name, double exchangeRate) {
        super();
        this.name = name;
        this.exchangeRate = exchangeRate;
        this.description = "";
        this.currencySymbol = "";
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDescription() {
        return description;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public String getName() {
        return name;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setName(String name) {
        this.name = name;
    }

}
