package welvidex.safebag.com.welvidex.fragment.covid.model;

import java.util.Objects;

import welvidex.safebag.com.welvidex.models.GenericModel;

/**
 * A country of the covid page, also a row of the country picker. Two countries are equal when
 * their codes are, so a country built from a code alone finds its entry in a list.
 */
public class Covid19Country implements GenericModel {
    private String countryCode;
    private String countryName;
    private String imageUrl;

    public Covid19Country(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Covid19Country && Objects.equals(countryCode, ((Covid19Country) o).countryCode);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(countryCode);
    }

    @Override
    public String getImage() {
        return imageUrl;
    }

    @Override
    public String getTitle() {
        return countryName;
    }

    @Override
    public String getTitleRight() {
        return countryCode.toUpperCase();
    }

    @Override
    public CharSequence getUnderTitleRight() {
        return null;
    }

    @Override
    public String getUnderDescription() {
        return null;
    }

    @Override
    public String getSearchParameter() {
        return (countryCode + " " + countryName).toLowerCase();
    }
}
