/*
 * Checks that order parameters are joined in key order with URL-encoded values, and that the sign
 * is a lowercase MD5 that depends on those parameters and a key.
 */
package com.melretec.utils;

import static org.junit.Assert.assertEquals;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MelretecMD5UtilTest {

    private static TreeMap<String, String> order() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("game_id", "1001");
        params.put("cp_oid", "A&1 中");
        params.put("amount", "6.0");
        return params;
    }

    @Test
    public void paramsAreSortedByKeyWithUrlEncodedValues() {
        // TreeMap sorts the keys, so amount comes first; in the value, & becomes %26, the space
        // becomes +, and 中 becomes its three UTF-8 bytes.
        assertEquals("amount=6.0&cp_oid=A%261+%E4%B8%AD&game_id=1001",
                MelretecMD5Util.getOrderedStringParanFromTreeMap(order()));
    }

    @Test
    public void signIsTheLowerCaseMd5OfTheParamsAndKey() {
        assertEquals("e9893ffdc2331e08e745f532ff04952a", MelretecMD5Util.encodeTreeMap(order(), "YOUR_ORDER_SIGN_KEY"));
    }
}
