package lib.app.core.ws.request;

/**
 * What one service call gave: the response body (null when there is none) and the flags the call
 * set. A flag counts only when its ...Set companion is true.
 */
public class WSRequestResult {
    public String response;
    /** The service could not answer now (a captcha is pending), so a cached answer should be renewed later. */
    public boolean needRerequestSet;
    public boolean needRerequest;
    /** The call was a repeated request. */
    public boolean reRequestedSet;
    public boolean reRequested;
    /** The service asked for a captcha and its notification was posted. */
    public boolean captchaRequestedSet;
    public boolean captchaRequested;
}
