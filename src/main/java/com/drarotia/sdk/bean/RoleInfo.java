/*
 * The game role that the game reports to the channel: server, role, balance, VIP and role level,
 * party, creation time, and whether the report is the role's creation.
 */
package com.drarotia.sdk.bean;

/**
 * A plain holder with no checks: every field stays null, and createRole false, until its setter is
 * called.
 */
public class RoleInfo {
	private String serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	/**
	 * Level, balance and VIP level are kept as text and passed on unparsed, such as "35".
	 */
	private String roleLevel;
	private String roleBalance;
	private String vipLevel;
	private String partyName;
	/**
	 * Creation time is kept as given; no format is checked.
	 */
	private String roleCreateTime;
	/**
	 * True only on the report made when the role is created.
	 */
	private boolean createRole;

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

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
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

	public String getRoleBalance() {
		return roleBalance;
	}

	public void setRoleBalance(String roleBalance) {
		this.roleBalance = roleBalance;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	/**
	 * Read by DialogUtil.showRoleInfoDialog to add the creation note.
	 */
	public boolean isCreateRole() {
		return createRole;
	}

	public void setCreateRole(boolean createRole) {
		this.createRole = createRole;
	}
}
