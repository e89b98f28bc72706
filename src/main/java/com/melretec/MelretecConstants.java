/*
 * Shared constants and mutable flags for the SDK. Each endpoint URL is built once, at class
 * initialisation, from BASE_HOST_URL + VER + a path, e.g. INITURL is the host followed by
 * "v1/sdk/init". BASE_HOST_URL is not final, but assigning it later does not change those
 * already-built URLs. Each endpoint has a matching secret-key string. The static non-final fields
 * are flags read and written across the SDK.
 */
package com.melretec;

public class MelretecConstants {
	
	//UI配置类型，是否使用默认实现
	public static boolean isShowDefaultView = true;
	//SDK服务器APPID
	public static final String  KEY_FOYO_APPID="Melretec_APPID";
	//SDK服务器GAMEID
	public static final String  KEY_FOYO_GAMEID="Melretec_GAMEID";
	//服务器地址
	public static String BASE_HOST_URL="https://api.sdk.example/";
	//版本号
	public static final String VER="v1";
	//SDK版本号
	public static final String SDKVERSION="2.1";
	//初始化接口URL
	public static final String INITURL = BASE_HOST_URL+VER+"/sdk/init";
	//获取orderId接口URL
	public static final String ORDERURL = BASE_HOST_URL+VER+"/sdk/order";
	//游戏绑定帐号URL
	public static final String BINDURL = BASE_HOST_URL+VER+"/sdk/bind";
	//游戏测试登陆URL
	public static final String TESTLOGINURL = BASE_HOST_URL+VER+"/sdk/testLogin";
	//游戏测试支付URL
	public static final String TESTPAYURL = BASE_HOST_URL+VER+"/sdk/testCharge";
	//游戏角色数据提交URL
	public static final String SUBMITDATAURL = BASE_HOST_URL+VER+"/sdk/orderInfo";
	//自定义事件URL
	public static final String CUSTOMEVENTURL = BASE_HOST_URL+VER+"/tj/ingame";
	//问题反馈URL
	public static final String PROBLEMCOLLECTIONURL = BASE_HOST_URL+VER+"/sdk/feedback";
	
	
	//初始化接口 秘钥 
	public static final String INIT_SECRETKEY = "I:INIT_SECRET_PLACEHOLDER:$";
    //获取orderId接口 秘钥
	public static final String ORDER_SECRETKEY = "O:ORDER_SECRET_PLACEHOLDER:$";
	//绑定帐号 秘钥 
	public static final String BIND_SECRETKEY = "B:BIND_SECRET_PLACEHOLDER:$";
	//游戏测试登录 秘钥 
	public static final String TESTLOGIN_SECRETKEY = "T:TESTLOGIN_SECRET_PLACEHOLDER:$";
	//游戏测试支付 秘钥 
	public static final String TESTPAY_SECRETKEY = "T:TESTPAY_SECRET_PLACEHOLDER:$";
	//游戏角色数据提交 秘钥 
	public static final String SUBDATA_SECRETKEY = "O:SUBDATA_SECRET_PLACEHOLDER:$";
	//游戏自定义事件 秘钥 
	public static final String CUSTOMEVENT_SECRETKEY = "C:CUSTOMEVENT_SECRET_PLACEHOLDER:$";
	//游戏玩家问题反馈 秘钥 
	public static final String PROBLEMCOLLECTION_SECRETKEY = "F:PROBLEMCOLLECTION_SECRET_PLACEHOLDER:$";
	//参数秘钥 
	public static final String PARAM_SECRETKEY = "P:PARAM_SECRET_PLACEHOLDER:$";
	
	/**
	 * Plugin type codes passed to PluginFactory.newPlugin; MelretecPay.init requests
	 * PLUGIN_TYPE_PAY, which is 2.
	 */
	public static final int PLUGIN_TYPE_USER = 1;
	public static final int PLUGIN_TYPE_PAY = 2;
	public static final int PLUGIN_TYPE_PUSH = 3;
	public static final int PLUGIN_TYPE_SHARE = 4;
	public static final int PLUGIN_TYPE_ANALYTICS = 5;
	public static final int PLUGIN_TYPE_DOWNLOAD = 6;
	/**
	 * Request codes run consecutively from 17 to 22, one per server call, apart from the 1 to 6
	 * plugin type range.
	 */
	public static final int REQUEST_INIT = 17;
	public static final int REQUEST_BIND = 18;
	public static final int REQUEST_ORDER = 19;
	public static final int REQUEST_TESTLOGIN = 20;
	public static final int REQUEST_TESTPAY = 21;
	public static final int REQUEST_SUBDATA = 22;
	
	
	/**
	 * Starts empty; MelretecPay.pay sends whatever value it holds when the order request is made.
	 */
	public static String foyoUserName = "";
	
	/**
	 * Plain static flags with no volatile or locking; each starts at the default shown.
	 */
	public static boolean isLoadConfig = false;
	
	public static boolean isSwitchAccount = false;
	
    public static boolean isAccessLogin = true;
	
    public static boolean isAccessPay = true;
}
