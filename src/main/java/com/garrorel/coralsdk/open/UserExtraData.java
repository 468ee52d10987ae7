/*
 * Holds one game role report and turns it into a JSON request body: the report type, the zone, the
 * role id, name and level, and the game coin. Callers set the type and fields, then call getJson,
 * which reads the current values at call time. toString prints every field for logging.
 */
package com.garrorel.coralsdk.open;

import com.garrorel.coralsdk.constant.CoralServerKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色数据
 */
public class UserExtraData {

    /**
     * 1 创建角色, 2 切换账户, 3 修改角色. It stays 6 ("type not given") until setType is called,
     * and SdkImpl.submitRoleData refuses 6.
     */
    private int type = 6;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    /**
     * Level and coin are stored as strings and sent exactly as given, with no number check.
     */
    private String roleLevel;
    private String gameCoin;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getGameCoin() {
        return gameCoin;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    /**
     * Body of api/v1/sync-role. A null string field is left out of the body.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // The type is an int, so its key is always present in the body, unlike the string
            // fields.
            json.put(CoralServerKey.SUBMIT_TYPE, getType());
            json.put(CoralServerKey.ZONE_ID, getZoneId());
            json.put(CoralServerKey.ZONE_NAME, getZoneName());
            json.put(CoralServerKey.ROLE_ID, getRoleId());
            json.put(CoralServerKey.ROLE_NAME, getRoleName());
            json.put(CoralServerKey.ROLE_LEVEL, getRoleLevel());
            json.put(CoralServerKey.GAME_COIN, getGameCoin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Prints all fields, including null ones as "null". Unlike User.toString, nothing is left out,
     * since this data holds no secrets.
     */
    @Override
    public String toString() {
        return "UserExtraData{" +
                "type=" + type +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", gameCoin='" + gameCoin + '\'' +
                '}';
    }
}
