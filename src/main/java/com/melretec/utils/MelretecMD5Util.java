/*
 * Produces the lowercase hex MD5 signatures used by the request code. encodeTreeMap joins the
 * parameters in key order as URL-encoded key=value pairs, appends the secret string and hashes the
 * result.
 */
package com.melretec.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.TreeMap;

public class MelretecMD5Util {

    @SuppressLint("DefaultLocale")
    public static final String encode(String s) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            byte[] bytes = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(bytes);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so the mask after the unsigned shift keeps
                // just the high nibble: byte 0xAB (-85) gives 'A' then 'B', later lowercased to
                // "ab".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将TressMap 按照key拍好默认序，然后放到orderedParan 中，并以String的形式返回
     *
     * @param paraTreeMap
     * @return
     */
    public static String getOrderedStringParanFromTreeMap(
            TreeMap<String, String> paraTreeMap) {

        StringBuilder orderedParan = new StringBuilder();
        try {
            // Keys come out in String natural order and are not encoded, while values are UTF-8
            // URL-encoded: {b="x y", a="1"} gives "a=1&b=x+y".
            for (String key : paraTreeMap.keySet()) {
                orderedParan.append(key+"=");
                orderedParan.append(URLEncoder.encode(paraTreeMap.get(key),
                        "UTF-8"));
                orderedParan.append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes the trailing '&'. If an exception stops the loop midway, the partial string
        // built so far is returned with its last character removed.
        if (orderedParan.length() > 0) {
            orderedParan.deleteCharAt(orderedParan.length() - 1);
        }
        Log.i("MelretecSDK", MelretecSdkConfig.MelretecDEBUG);
        return orderedParan.toString();
    }

    public static String encodeTreeMap(TreeMap<String, String> treeMap,String key) {
        String orderedParan = getOrderedStringParanFromTreeMap(treeMap);
        MelretecLogUtil.d("MD5 before : "+orderedParan);
        // The key is appended to the ordered string with no separator before hashing.
        String sign = encode(orderedParan+key);
        MelretecLogUtil.d("MD5 after : sign = "+sign);
        return sign;
    }
}
