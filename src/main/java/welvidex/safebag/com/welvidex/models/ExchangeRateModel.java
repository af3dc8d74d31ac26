/*
 * Holds a list of RateModel entries, each a currency and a value.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.List;

public class ExchangeRateModel {
    private List<RateModel> rates;

    public List<RateModel> getRates() {
        return rates;
    }
}
