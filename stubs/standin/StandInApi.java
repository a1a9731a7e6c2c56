/*
 * One part of the stand-in server (see StandInServer): the calls of one area of the app,
 * answered from the server's data and state. Each method answers null for a call that this
 * part does not serve, and the server then asks the next part.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class StandInApi {
    protected StandInServer server;

    /** A YTMB API call (https://api.example/apps/<api>) of a signed-in user, with its form fields. */
    public JSONObject ytmb(JSONObject user, String api, Map<String, String> params) {
        return null;
    }

    /** An ARK call (https://arkapis.example<path>) with its decrypted arguments. */
    public JSONObject ark(String path, JSONObject args) {
        return null;
    }

    /** An EMS action of a signed-in user, with its decrypted arguments. */
    public JSONObject ems(JSONObject user, String action, JSONObject args) {
        return null;
    }

    /**
     * A merchant-centre call (https://www.app-service.example/ZZYTMBCenter/<path>); seller holds
     * the SellerCode and SellerCode4CurShop its token was issued for, null for a call sent without one.
     */
    public JSONObject zs(JSONObject seller, String path, Map<String, String> params, String body) {
        return null;
    }
}
