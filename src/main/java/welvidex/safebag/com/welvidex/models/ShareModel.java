package welvidex.safebag.com.welvidex.models;

public class ShareModel {
    private String idioma;
    private String subject;
    private String userCustomText;

    public String getIdioma() {
        return idioma;
    }

    public String getSubject() {
        return subject;
    }

    public String getUserCustomText() {
        return userCustomText;
    }
}
