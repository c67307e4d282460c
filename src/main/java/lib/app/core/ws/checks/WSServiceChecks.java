package lib.app.core.ws.checks;

import org.json.JSONObject;

import app.common.core.webservice.requests.ServiceRequester;
import app.core.main.webservices.model.WSService;
import lib.app.core.utils.CISUtils;

/**
 * Checks for services that talk to the captcha-protected caller-id API (see GCRequester).
 */
public class WSServiceChecks {

    /** The service's JSON settings carry a "gc" section with the API's baseUrl. */
    public static boolean isSupported(WSService service) {
        JSONObject settings = CISUtils.parseJson(service.getJsonSettings());
        JSONObject gc = settings == null ? null : settings.optJSONObject("gc");
        return gc != null && gc.optString("baseUrl", "").length() > 0;
    }

    /** The service's captcha lock is still in force, so asking it again now would not help. */
    public static boolean isValid(WSService service) {
        return ServiceRequester.isLocked(service);
    }
}
