/*
 * Holds a lounge's id, its airport, name and description, and the price of one pass in the given
 * currency, with only getters. Price is a Double, so it can be null.
 */
package welvidex.safebag.com.welvidex.models;

/**
 * A VIP lounge of an airport that sells entry passes.
 */
public class VipLoungeModel {
    private Integer idLounge;
    private String airport;
    private String name;
    private String description;
    private Double price;
    private String currency;

    public Integer getIdLounge() {
        return idLounge;
    }

    public String getAirport() {
        return airport;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
