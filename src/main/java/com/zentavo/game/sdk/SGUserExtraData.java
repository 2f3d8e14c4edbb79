/*
 * Holds the role snapshot the game passes to SGAPI.submitExtendData. That method stores it as
 * SGConnectSDK's last enter-game info and writes the server and role ids and names to preferences.
 * It then sends every field to the server on a worker thread. getUserLotteryConf later reads the
 * saved server and role ids back.
 */
package com.zentavo.game.sdk;

/**
 * 游戏提交的角色信息（SGAPI.submitExtendData）
 */
public class SGUserExtraData {

    // 上报类型（roleReport 的 data_type）
    private int dataType;
    /**
     * serverID and roleID are saved to preferences under "serverId" and "roleId", where
     * getUserLotteryConf reads them.
     */
    private String serverID;
    private String serverName;
    private String roleName;
    /**
     * Role level is text here, while SGPayParams holds roleLevel as an int.
     */
    private String roleLevel;
    private String roleID;
    // 角色余额
    private String moneyNum;
    // 战力
    private long power;
    private int vip;
    // 扩展信息（JSON 文本，如 red_open）
    private String extension;

    /**
     * Passed to upDataToServer as its first value, the report type.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
