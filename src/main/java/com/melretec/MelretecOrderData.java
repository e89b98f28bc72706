package com.melretec;

/**
 * One payment as the game hands it in; orderId is the server's oid once the order is made.
 */
public class MelretecOrderData {
	public double price;
	public int ratio;
	public int roleLevel;
	public String cpOrderId;
	public String productId;
	public String productName;
	public String productDesc;
	public String extra;
	public String roleId;
	public String roleName;
	public String serverId;
	public String serverName;
	public String roleVipLevel;
	public String roleBanlance;
	public String roleCreateTime;
	public String partyName;
	public String orderId;
}
