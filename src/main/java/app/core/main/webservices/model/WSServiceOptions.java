/*
 * Turns the bit mask from WSService.getOptionsValue into one boolean per optional open-URL field.
 */
package app.core.main.webservices.model;

/**
 * Which optional fields a service offers, from the bits of WSService.getOptionsValue().
 */
public class WSServiceOptions {
    public static final int OPEN_URL = 1;
    public static final int OPEN_URL_TITLE = 2;
    public static final int OPEN_URL_FOR_CONTACT = 4;
    public static final int OPEN_URL_FOR_UNKNOWN_NUMBER = 8;
    /**
     * 1 | 2 | 4 | 8 gives 15.
     */
    public static final int ALL = OPEN_URL | OPEN_URL_TITLE | OPEN_URL_FOR_CONTACT | OPEN_URL_FOR_UNKNOWN_NUMBER;

    public boolean hasOpenUrl;
    public boolean hasOpenUrlTitle;
    public boolean hasOpenUrlForContact;
    public boolean hasOpenUrlForUnknownNumber;

    /**
     * Each flag tests its own bit: 5 (1 + 4) sets hasOpenUrl and hasOpenUrlForContact and leaves
     * the other two false; 0 leaves all four false.
     */
    public WSServiceOptions(int value) {
        hasOpenUrl = (value & OPEN_URL) != 0;
        hasOpenUrlTitle = (value & OPEN_URL_TITLE) != 0;
        hasOpenUrlForContact = (value & OPEN_URL_FOR_CONTACT) != 0;
        hasOpenUrlForUnknownNumber = (value & OPEN_URL_FOR_UNKNOWN_NUMBER) != 0;
    }
}
