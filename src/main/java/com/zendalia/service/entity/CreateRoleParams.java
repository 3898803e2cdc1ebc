/*
 * Write-only holder of the zone and role that a create-role report describes; every value, level
 * included, is text.
 */
package com.zendalia.service.entity;
/**
 * Role data of a create-role report.
 */
public class CreateRoleParams {
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel is a String, so the game passes its level as text, e.g. "12".
     */
    private String roleLevel;

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
