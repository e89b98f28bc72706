/*
 * Static glue between the game's JavaScript, reached through ConchJNI.RunJS, and the login and
 * payment SDK. Requests such as login, logout, pay, role reports and the sound toggles turn game
 * data into SDK calls. The SDK callbacks registered in MainActivity come back into onLoginResult,
 * onSwitchAccountResult and logoutBack, which fill or clear the shared static session fields that
 * getUserData serializes. An account switch runs in steps: onSwitchAccount clears the ids, flags
 * the switch and logs out; the logout-success callback then calls logoutBack and, because the flag
 * is set, starts a fresh SDK login. isLogout keeps login() from starting another SDK login while
 * such a change is in flight.
 */
package mygame;

import android.util.Log;

import com.melretec.MelretecOrderData;
import com.melretec.MelretecRoleData;
import com.melretec.MelretecSDK;
import com.melretec.callback.MelretecLoginResult;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaFuncs {
    /**
     * Session values copied from the SDK login result (username, token, ext) plus a fixed channel
     * tag. They start empty, so getUserData before any login reports four empty strings; logout or
     * switch empties userId and userKey but keeps channel and ext.
     */
    public static String userId = "";
    public static String userKey = "";
    public static String channel = "";
    public static String ext ="";
    /**
     * Set by the first login() call and never cleared here; only closeAllSound and openAllSound
     * read it.
     */
    public static boolean isLogin = false;
    /**
     * Raised by onLogout and onSwitchAccountResult, and lowered only by onLoginResult.
     */
    public static boolean isLogout = false;

    /**
     * Marks that the pending logout came from onSwitchAccount; the logout-success callback clears
     * it and logs in again, so a plain onLogout is not followed by an automatic SDK login.
     */
    public static boolean isSwitchAccount = false;

    /**
     * Reads the four session fields at call time and returns them as JSON text with keys userId,
     * userKey, channel and ext, e.g. all four empty before any login. Nothing is cached, so a call
     * right after logoutBack already sees empty ids.
     */
    public static String getUserData(){
        JSONObject ret = new JSONObject();

        try {
            ret.put("userId",userId);
            ret.put("userKey",userKey);
            ret.put("channel",channel);
            ret.put("ext",ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
    /**
     * isLogin is set even when the SDK login is skipped, because it only gates the sound calls
     * below. While isLogout is true (after onLogout or onSwitchAccountResult), no SDK login starts
     * here.
     * The logout callback or the switch result supplies the next session instead.
     */
    public static void login(){
        System.out.println("login");
        isLogin = true;
        if(JavaFuncs.isLogout == false){
            MelretecSDK.getInstance().login();
        }
    }

    /**
     * isLogout is raised before the SDK logout call, so a login() that arrives before the logout
     * callback will not start a competing SDK login.
     */
    public static void onLogout() {
        System.out.println("onLogout");
        isLogout = true;
        MelretecSDK.getInstance().logout();
    }

    /**
     * Empties the ids at once so getUserData reports no user during the switch, and sets
     * isSwitchAccount before onLogout so the logout-success callback knows to log in again.
     */
    public static void onSwitchAccount() {
        System.out.println("onSwitchAccount");
        userId = "";
        userKey = "";
        isSwitchAccount = true;
        onLogout();
    }

    /**
     * Fills the session from the SDK's switch result and tells the script with switchAccount=true;
     * isLogout stays true here, unlike in onLoginResult.
     */
    public static void onSwitchAccountResult(MelretecLoginResult loginResult) {
        isLogout = true;
        userId = loginResult.username;
        userKey = loginResult.token;
        channel = "changwei";
        ext = loginResult.ext;
        ConchJNI.RunJS("window.switchAccount=true;window.gameSwicthAccount.call();");
    }

    /**
     * Unlike logoutBack and onSwitchAccountResult, this leaves window.switchAccount unset. It also
     * keeps channel and ext.
     */
    public static void switchAccount() {
        userId = "";
        userKey = "";
        ConchJNI.RunJS("window.gameSwicthAccount.call();");
    }
    /**
     * Run by the SDK logout-success callback. The ids are emptied before the script is notified,
     * so anything read through getUserData in response already shows no user.
     */
    public static void logoutBack(){
        userId = "";
        userKey = "";
        ConchJNI.RunJS("window.switchAccount=true;window.gameSwicthAccount.call();");
    }


    /**
     * Does nothing until login() has run once; afterwards every call reaches the script, with no
     * record kept of whether sound is already off.
     */
    public static void closeAllSound() {
        if (isLogin == true) {
            ConchJNI.RunJS("window.closeAllSound.call();");
        }
    }

    public static void openAllSound() {
        if (isLogin == true) {
            ConchJNI.RunJS("window.openAllSound.call();");
        }
    }
    /**
     * Copies sixteen fields of the order JSON into an SDK order and hands it to the SDK; results
     * arrive only in the pay callbacks in MainActivity. A malformed string or any missing key
     * throws JSONException, which is printed, and no payment starts. Values are coerced, so
     * "price":"600" and 600 both give 600, and getInt truncates 6.5 to 6.
     */
    public static void pay(String proStr) {
        Log.e("zzy","pay:"+proStr);
        try {
            JSONObject pro = new JSONObject(proStr);
            System.out.println("pay");
            MelretecOrderData orderData = new MelretecOrderData();
            // 将游戏传入的订单 JSON 转为 SDK 订单数据
            orderData.price = pro.getInt("price");
            orderData.cpOrderId= pro.getString("cpOrderId");
            orderData.productId = pro.getString("productId");
            orderData.productName = pro.getString("productName");
            orderData.productDesc = pro.getString("productDesc");
            orderData.extra = pro.getString("extra");
            orderData.roleId = pro.getString("roleId");
            orderData.roleName =pro.getString("roleName");
            orderData.serverId = pro.getString("serverId");
            orderData.serverName =pro.getString("serverName");
            // ratio and roleLevel are ints like price; every other field is read with getString,
            // so a numeric JSON value arrives as its text, e.g. 3 becomes "3".
            orderData.ratio = pro.getInt("ratio");
            orderData.roleVipLevel = pro.getString("roleVipLevel");
            orderData.roleLevel = pro.getInt("roleLevel");
            orderData.roleBanlance =pro.getString("roleBanlance");
            orderData.roleCreateTime = pro.getString("roleCreateTime");
            orderData.partyName = pro.getString("partyName");
            MelretecSDK.getInstance().pay(orderData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     *       角色创建成功、进入游戏、玩家升级时调用
     *       roleid			: str 游戏的uid
     *       rolelevel		: str 游戏的level
     *       rolename		: str 角色的名字
     *       balancenum		: str 玩家当前金币数量
     *		 partyname		: str 加入的公会，缺省为无
     *       zoneid			: str 区域的 ID
     *       zonename		: str 区域名称
     *       vip 			: str vip等级
     *
     *      type 			:str
     *      type = createRole;  角色创建完成
     *      type = enterGame;	角色进入游戏
     *      type = levelUp ;	角色升级
     *
     **/
    public static void submitExtraData(String jsonInfo) {
        // Data types sent: createRole sends TYPE_CREATE_ROLE and then TYPE_ENTER_GAME, enterGame
        // sends TYPE_ENTER_GAME, and levelUp sends TYPE_LEVEL_UP plus a level-up time. Any other type sends nothing. Every key except partyname is
        // required; a missing one stops with a printed JSONException.
        Log.e("zzy","submitExtraData:"+jsonInfo);
        try {
            JSONObject pro = new JSONObject(jsonInfo);
            // A missing type key throws before any report is built. The match is case-sensitive,
            // so "levelup" reaches no branch.
            String sType = pro.getString("type");
            if(sType.equals("createRole")){
                MelretecRoleData roleData = new MelretecRoleData();
                roleData.setDataType(MelretecRoleData.TYPE_CREATE_ROLE);
                roleData.setRoleId(pro.getString("roleid"));
                roleData.setRoleLevel(pro.getString("rolelevel"));
                // The creation time is this device's clock in milliseconds at the moment of the
                // call, not a value from the game, so each report carries a fresh time.
                roleData.setRoleCreateTime(System.currentTimeMillis()+"");
                roleData.setRoleName(pro.getString("rolename"));
                roleData.setRoleBalance(pro.getString("balancenum"));
                // Catching Exception, not only JSONException, means a missing partyname never
                // aborts the report; every other missing key still does.
                try {
                    roleData.setPartyName(pro.getString("partyname"));
                }catch(Exception e)
                {
                    roleData.setPartyName("无");
                }
                roleData.setServerId(pro.getString("zoneid"));
                roleData.setServerName(pro.getString("zonename"));
                roleData.setRoleVipLevel(pro.getString("vip"));
                MelretecSDK.getInstance().submitExtraData(roleData);
                // A second report for the new role, so the SDK also receives the same
                // TYPE_ENTER_GAME report that enterGame sends.
                roleData = new MelretecRoleData();
                roleData.setDataType(MelretecRoleData.TYPE_ENTER_GAME);
                roleData.setRoleId(pro.getString("roleid"));
                roleData.setRoleLevel(pro.getString("rolelevel"));
                roleData.setRoleCreateTime(System.currentTimeMillis()+"");
                roleData.setRoleName(pro.getString("rolename"));
                roleData.setRoleBalance(pro.getString("balancenum"));
                try {
                    roleData.setPartyName(pro.getString("partyname"));
                }catch(Exception e)
                {
                    roleData.setPartyName("无");
                }
                roleData.setServerId(pro.getString("zoneid"));
                roleData.setServerName(pro.getString("zonename"));
                roleData.setRoleVipLevel(pro.getString("vip"));
                MelretecSDK.getInstance().submitExtraData(roleData);


            }else if(sType.equals("enterGame")){
                MelretecRoleData roleData = new MelretecRoleData();
                roleData.setDataType(MelretecRoleData.TYPE_ENTER_GAME);
                roleData.setRoleId(pro.getString("roleid"));
                roleData.setRoleLevel(pro.getString("rolelevel"));
                roleData.setRoleCreateTime(System.currentTimeMillis()+"");
                roleData.setRoleName(pro.getString("rolename"));
                roleData.setRoleBalance(pro.getString("balancenum"));
                try {
                    roleData.setPartyName(pro.getString("partyname"));
                }catch(Exception e)
                {
                    roleData.setPartyName("无");
                }
                roleData.setServerId(pro.getString("zoneid"));
                roleData.setServerName(pro.getString("zonename"));
                roleData.setRoleVipLevel(pro.getString("vip"));
                MelretecSDK.getInstance().submitExtraData(roleData);
            }else if(sType.equals("levelUp")){
                MelretecRoleData roleData = new MelretecRoleData();
                roleData.setDataType(MelretecRoleData.TYPE_LEVEL_UP);
                roleData.setRoleId(pro.getString("roleid"));
                roleData.setRoleLevel(pro.getString("rolelevel"));
                roleData.setRoleCreateTime(System.currentTimeMillis()+"");
                roleData.setRoleName(pro.getString("rolename"));
                roleData.setRoleBalance(pro.getString("balancenum"));
                try {
                    roleData.setPartyName(pro.getString("partyname"));
                }catch(Exception e)
                {
                    roleData.setPartyName("无");
                }
                roleData.setServerId(pro.getString("zoneid"));
                roleData.setServerName(pro.getString("zonename"));
                roleData.setRoleVipLevel(pro.getString("vip"));
                // Only the level-up report sets this, read from the clock like the creation time.
                roleData.setRoleLevelUpTime(System.currentTimeMillis()+"");
                MelretecSDK.getInstance().submitExtraData(roleData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the SDK login-success callback and the only place that lowers isLogout, which
     * re-enables SDK logins from login(). Unlike onSwitchAccountResult it runs no script, so the
     * game sees the new session only through getUserData.
     */
    public static void onLoginResult(MelretecLoginResult loginResult) {
        isLogout = false;
        userId = loginResult.username;
        userKey = loginResult.token;
        channel = "changwei";
        ext = loginResult.ext;
        Log.e("hz","userId:" + userId + "  ext = " + ext);
    }


}
