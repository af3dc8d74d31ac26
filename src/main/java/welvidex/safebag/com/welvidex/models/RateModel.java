/*
 * One entry of ExchangeRateModel: a currency code, its rate value, and the CurrencyModel that
 * gives its decimals and coins.
 */
package welvidex.safebag.com.welvidex.models;

public class RateModel {
    private String currency;
    private Double value;
    private CurrencyModel currencyModel;

    public String getCurrency() {
        return currency;
    }

    public Double getValue() {
        return value;
    }

    public CurrencyModel getCurrencyModel() {
        return currencyModel;
    }
}
