/*
 * Mutable holder for one player's role id and name plus server id and name; each field starts null
 * and is set on its own through its setter.
 */
package com.zentavo.mobile.webui.activity;

/**
 * H5 传来的玩家角色信息（playerInfo）
 */
public class GamePlayerInfo {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
