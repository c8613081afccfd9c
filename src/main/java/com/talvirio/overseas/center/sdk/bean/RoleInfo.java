/*
 * The role data a game passes to XoSDK.uploadPlayInfo. dataType selects the kind of report, and
 * the role level and ids are plain strings, e.g. level "1".
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * 角色信息，由游戏创建后传给 XoSDK.uploadPlayInfo
 */
public class RoleInfo {

    /**
     * 上报类型：2 创建角色，4 升级，6 完成新手引导
     */
    private int dataType;
    private String roleID;
    private String roleLevel;
    private String roleName;
    private String serverID;
    private String serverName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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
}
