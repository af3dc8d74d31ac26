/*
 * Localised text used by the fast-track models; only the en text is kept.
 */
package welvidex.safebag.com.welvidex.models;

public class I18nTextModel {
    private String en;

    public String getEn() {
        return en;
    }
}
