/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. The order shown in the pay screen. */
package com.foyo.pay.model;

public class FoyoPOrderInfo {
    public double price;
    public String goodName;
    public String cpOrderId;
    public String serverId;
    public String roleId;
    public String roleName;
}
