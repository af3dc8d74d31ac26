/*
 * A currency with its ISO code, its number of decimal digits and its coin values; each RateModel
 * may carry one.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.List;

public class CurrencyModel {
    private Integer decimalDigit;
    private List<Double> coinDenomination;
    private String isoCode;

    public Integer getDecimalDigit() {
        return decimalDigit;
    }

    public List<Double> getCoinDenomination() {
        return coinDenomination;
    }

    public String getIsoCode() {
        return isoCode;
    }
}
