/*
 * Builds the init request body: "deviceId" comes from uniqueID, which must be set first, and
 * "channelId" is read from CommonInfo at the time getJson is called. A JSONException is printed
 * and the partial object is returned.
 */
package com.garrorel.coralsdk.net.param;

import com.garrorel.coralsdk.net.CommonInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamInit {
    private String uniqueID;
    private String gameVersion;

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", getUniqueID());
            json.put("channelId", CommonInfo.getChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
