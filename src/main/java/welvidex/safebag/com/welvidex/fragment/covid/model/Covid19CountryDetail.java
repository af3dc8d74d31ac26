/*
 * Holds three sections of a country's covid rules, each with a title, a subtitle and a list. No
 * constructor or setter fills the fields, so they stay null unless set reflectively, as a JSON
 * parser does.
 */
package welvidex.safebag.com.welvidex.fragment.covid.model;

import java.util.List;

/**
 * The covid rules of one country: official sources, travel guidelines and airlines, each with a
 * title and an optional subtitle.
 */
public class Covid19CountryDetail {
    private String officialTitle;
    private String officialSubtitle;
    private List<Covid19LabelledUrl> officialUrls;
    private String guidelinesTitle;
    private String guidelinesSubtitle;
    private List<Covid19LabelledUrl> guidelinesUrls;
    private String airlinesTitle;
    private String airlinesSubtitle;
    /**
     * Despite the name, each entry is a Covid19Airline with its name, logo and own page, not a
     * labelled URL.
     */
    private List<Covid19Airline> airlinesUrls;

    public String getOfficialTitle() {
        return officialTitle;
    }

    public String getOfficialSubtitle() {
        return officialSubtitle;
    }

    public List<Covid19LabelledUrl> getOfficialUrls() {
        return officialUrls;
    }

    public String getGuidelinesTitle() {
        return guidelinesTitle;
    }

    public String getGuidelinesSubtitle() {
        return guidelinesSubtitle;
    }

    public List<Covid19LabelledUrl> getGuidelinesUrls() {
        return guidelinesUrls;
    }

    public String getAirlinesTitle() {
        return airlinesTitle;
    }

    public String getAirlinesSubtitle() {
        return airlinesSubtitle;
    }

    public List<Covid19Airline> getAirlinesUrls() {
        return airlinesUrls;
    }
}
