/*
 * Mutable bean that describes a game role at one reporting stage, chosen by dataType. The five
 * stage codes run from 1 for server selection to 5 for leaving the game. Apart from moneyNum,
 * every detail is a String, so levels, times and balance are kept as given. toString lists most
 * fields but leaves out roleBalance and roleVipLevel.
 */
package com.melretec;

public class MelretecRoleData {
	
	//select_server, create_role, enter_game, level_up, exit_game
	public static final int TYPE_SELECT_SERVER = 1;
	/**
	 * The codes follow the order of the names in the comment above, from TYPE_SELECT_SERVER = 1 to
	 * TYPE_EXIT_GAME = 5.
	 */
	public static final int TYPE_CREATE_ROLE = 2;
	public static final int TYPE_ENTER_GAME = 3;
	public static final int TYPE_LEVEL_UP = 4;
	public static final int TYPE_EXIT_GAME = 5;
	
	
	private int dataType; //one of the TYPE_ constants above
	/**
	 * Left at 0 unless set; it is the only numeric detail besides dataType.
	 */
	private int moneyNum;
	/**
	 * Times are kept as strings; no format is parsed or checked here.
	 */
	private String roleCreateTime;
	private String roleId;
	private String roleLevel;
	private String roleLevelUpTime;
	private String roleName;
	private String serverId;
	
	private String serverName;
	private String partyName;
	private String roleBalance;
	private String roleVipLevel;
	
	
	public int getDataType() {
		return dataType;
	}
	public int getMoneyNum() {
		return moneyNum;
	}
	public String getRoleCreateTime() {
		return roleCreateTime;
	}
	public String getRoleVipLevel() {
		return roleVipLevel;
	}

	public void setRoleVipLevel(String roleVipLevel) {
		this.roleVipLevel = roleVipLevel;
	}

	public String getRoleLevel() {
		return roleLevel;
	}
	public String getRoleLevelUpTime() {
		return roleLevelUpTime;
	}
	
	public String getRoleName() {
		return roleName;
	}
	public String getServerId() {
		return serverId;
	}
	public String getServerName() {
		return serverName;
	}
	/**
	 * No range check: a value outside 1 to 5, or the default 0, is stored as is.
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}
	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
	
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	public void setRoleLevelUpTime(String roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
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
	public String getRoleId() {
		return roleId;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	public String getPartyName() {
		return partyName;
	}
	
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	
	public String getRoleBalance() {
		return roleBalance;
	}
	
	public void setRoleBalance(String roleBalance) {
		this.roleBalance = roleBalance;
	}
	@Override
	public String toString() {
		// roleBalance and roleVipLevel are not included in this text.
		return "MelretecRoleData [dataType=" + dataType + ", moneyNum=" + moneyNum + ", roleCreateTime=" + roleCreateTime + ", roleId=" + roleId + ", roleLevel=" + roleLevel
				+ ", roleLevelUpTime=" + roleLevelUpTime + ", roleName=" + roleName + ", serverId=" + serverId + ", serverName=" + serverName + ", partyName=" + partyName + "]";
	}
	
	
}
