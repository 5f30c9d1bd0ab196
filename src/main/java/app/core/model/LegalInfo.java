package app.core.model;

/**
 * The config's policy section: the info dialog (title, rate link, message) and the GDPR, terms
 * and privacy pages.
 */
public class LegalInfo {

    private String redirectTitle;
    private String redirect;
    private String beat;
    private String redirects;
    private String terms;
    private String privacy;
    private String gdpr;

    public String getRedirectTitle() {
        return redirectTitle;
    }

    public void setRedirectTitle(String redirectTitle) {
        this.redirectTitle = redirectTitle;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public void setBeat(String beat) {
        this.beat = beat;
    }

    public String getRedirects() {
        return redirects;
    }

    public void setRedirects(String redirects) {
        this.redirects = redirects;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getGdpr() {
        return gdpr;
    }

    public void setGdpr(String gdpr) {
        this.gdpr = gdpr;
    }
}
