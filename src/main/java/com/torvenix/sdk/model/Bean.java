/*
 * Gathers device and app details once, in the constructor, into public fields, then turns them
 * into JSON, a query string, maps, request params or name-value pairs. Each lookup helper catches
 * its own failures and falls back to a placeholder such as "unknown" or "default", so construction
 * does not throw for a missing service or permission. The serializers send different subsets and
 * key names, so a new field must be added to each one that should carry it.
 */
package com.torvenix.sdk.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.torvenix.sdk.net.RequestParams;
import com.torvenix.sdk.utils.NetworkControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * <p>
 * 统计参数bean
 * </p>
 */
public class Bean {
    public String IMEI;
    public String IMSI;
    public String netType;
    public String mode;
    public String product;
    public String sdk;
    public String productVersion;
    public int operation;
    public String mac;
    public String channel_id;
    public String yxVerion;
    /**
     * Never set in the constructor, so it is 0 until a caller assigns it; only the two JSON forms
     * include it.
     */
    public int resourceId;

    public Bean(Context context) {
        // Each helper runs once here; values are not refreshed later, so netType keeps the network
        // type seen at construction.
        IMEI = getImei(context);
        IMSI = getImsi(context);
        netType = getNetType(context);
        mode = getMode();
        sdk = getSdk();
        yxVerion = getYxVersion(context);
        mac = getLocalMacAddress(context);
        channel_id = getChannelId(context);
        // product, operation and productVersion are fixed values, not read from the device or
        // package.
        product = "bamen_sdk";
        operation = 1;
        productVersion = "2.5.0";
    }

    /**
     * 获取手机的IMEI
     */
    public static String getImei(Context context) {
        String ret = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getDeviceId();
        } catch (Exception e) {
            ret = null;
        }
        // Any exception, as well as a null or empty id, yields "unknown", so this never returns
        // null or empty.
        if (null == ret || ret.length() == 0) {
            ret = "unknown";
        }
        return ret;
    }

    /**
     * 获取手机的IMSI
     */
    public static String getImsi(Context context) {
        String ret = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getSubscriberId();
        } catch (Exception e) {
            ret = null;
        }
        // Same fallback as getImei: failure, null or empty all give "unknown".
        if (null == ret || ret.length() == 0) {
            ret = "unknown";
        }
        return ret;
    }

    /**
     * 获取网络类型
     */
    public static String getNetType(Context context) {
        String ret = null;
        try {
            ret = NetworkControl.getNetTypeString(context);
        } catch (Exception e) {
            ret = null;
        }
        // A throwing NetworkControl call also ends as "unknown".
        if (null == ret || ret.length() == 0) {
            ret = "unknown";
        }
        return ret;
    }

    /**
     * 获取机器型号
     */
    public static String getMode() {
        return Build.MODEL;
    }

    /**
     * 获取当前系统版本号
     */
    public static String getSdk() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 获取游戏或应用的版本号
     */
    public static String getYxVersion(Context context) {
        String ret = "unknown";
        PackageInfo packageInfo;
        try {
            PackageManager pckMan = context.getPackageManager();
            packageInfo = pckMan.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ret = packageInfo.versionName;
            // Starts at "unknown" and keeps it when the package lookup fails or versionName is
            // null or empty.
            if (ret == null || ret.length() <= 0) {
                ret = "unknown";
            }
        } catch (Exception e) {
            ret = "unknown";
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取游戏或应用的versionCode
     */
    public static int getYxVersionCode(Context context) {
        // Returns 0 when the lookup fails; the constructor does not call this, so no field holds
        // it.
        int ret = 0;
        PackageInfo packageInfo;
        try {
            PackageManager pckMan = context.getPackageManager();
            packageInfo = pckMan.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ret = packageInfo.versionCode;

        } catch (Exception e) {
            ret = 0;
            e.printStackTrace();
        }
        return ret;
    }

    public static String getLocalMacAddress(Context context) {
        // A failure returns "unkown" as written here, while a null address from getMacAddress is
        // returned as null, since nothing checks it afterwards.
        String ret = "unkown";
        WifiManager wifi;
        try {
            wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            ret = info.getMacAddress();
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 获取游戏或应用的渠道id
     */
    public static String getChannelId(Context context) {
        String ret = getCustemMetaDataValue(context, "bm_CHANNEL");
        // A null or empty meta value becomes "default", matching what getCustemMetaDataValue
        // returns on failure.
        if (ret == null || ret.length() == 0) {
            ret = "default";
        }
        return ret;
    }

    private static String getCustemMetaDataValue(Context context,
                                                 String keyName) {
        String ret = "default";
        String key_channel_id = null;

        PackageManager packageManager = context.getPackageManager();

        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing bundle skips this block, and a missing key makes toString throw inside the
            // try, so both end at "default". A numeric meta-data value is turned into text, so 100
            // becomes "100".
            if (applicationInfo != null && applicationInfo.metaData != null) {
                key_channel_id = applicationInfo.metaData.get(keyName)
                        .toString();
                ret = key_channel_id;
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Nests every stat under "stat" and puts the caller's pair beside it, so toJsonString("uid",
     * "7") gives {"stat":{...},"uid":"7"}; a JSONException makes it return null.
     */
    public String toJsonString(String key, String value) {
        String ret = null;
        try {
            JSONObject obj = new JSONObject();
            JSONObject jobj = new JSONObject();
            jobj.put("imei", IMEI);
            jobj.put("imsi", IMSI);
            jobj.put("net_type", netType);
            jobj.put("mode", mode);
            jobj.put("sdk", sdk);
            jobj.put("productVersion", productVersion);
            jobj.put("mac", mac);
            jobj.put("cid", channel_id);
            jobj.put("product", product);
            jobj.put("operation", operation);
            jobj.put("resourceId", resourceId);
            obj.put("stat", jobj);
            obj.put(key, value);
            ret = obj.toString();
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Same fields as the nested form, but flat at the top level; also null on a JSONException.
     */
    public String toJsonString() {
        String ret = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("imei", IMEI);
            obj.put("imsi", IMSI);
            obj.put("net_type", netType);
            obj.put("mode", mode);
            obj.put("sdk", sdk);
            obj.put("productVersion", productVersion);
            obj.put("mac", mac);
            obj.put("cid", channel_id);
            obj.put("product", product);
            obj.put("operation", operation);
            obj.put("resourceId", resourceId);

            ret = obj.toString();
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public String toString() {
        // The query starts with "?" and uses its own names: product goes out as productCode and
        // mode as model. Text values are URI-encoded; operation is an int appended as is, so the
        // string ends with operation=1 unless operation was changed.
        StringBuffer params = new StringBuffer();
        params.append("?");
        params.append("productCode=");
        params.append(Uri.encode(product));
        params.append("&");
        params.append("productVersion=");
        params.append(Uri.encode(productVersion));
        params.append("&");
        params.append("sdk=");
        params.append(Uri.encode(sdk));
        params.append("&");
        params.append("net_type=");
        params.append(Uri.encode(netType));
        params.append("&");
        params.append("cid=");
        params.append(Uri.encode(channel_id));
        params.append("&");
        params.append("imei=");
        params.append(Uri.encode(IMEI));
        params.append("&");
        params.append("imsi=");
        params.append(Uri.encode(IMSI));
        params.append("&");
        params.append("model=");
        params.append(Uri.encode(mode));
        params.append("&");
        params.append("mac=");
        params.append(Uri.encode(mac));
        params.append("&");
        params.append("operation=");
        params.append(operation);
        return params.toString();
    }

    public HashMap<String, String> toMap() {
        // Leaves out imsi, cid and resourceId; the two non-text values become strings through +
        // "".
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put("imei", IMEI);
        ret.put("net_type", netType);
        ret.put("mode", mode);
        ret.put("sdk", sdk);
        ret.put("productVersion", productVersion + "");
        ret.put("mac", mac);
        ret.put("product", product);
        ret.put("operation", operation + "");
        return ret;
    }

    public RequestParams toRequestParams() {
        // Carries cid but not imsi, operation or resourceId.
        RequestParams ret = new RequestParams();
        ret.put("imei", IMEI);
        ret.put("net_type", netType);
        ret.put("mode", mode);
        ret.put("sdk", sdk);
        ret.put("productVersion", productVersion);
        ret.put("mac", mac);
        ret.put("product", product);
        ret.put("cid", channel_id);
        return ret;
    }

    public List<NameValuePair> toNameValuePair() {
        // Leaves out mode, imsi, cid and resourceId.
        List<NameValuePair> ret = new ArrayList<NameValuePair>();
        ret.add(new BasicNameValuePair("imei", IMEI));
        ret.add(new BasicNameValuePair("net_type", netType));
        ret.add(new BasicNameValuePair("sdk", sdk));
        ret.add(new BasicNameValuePair("productVersion", productVersion + ""));
        ret.add(new BasicNameValuePair("mac", mac));
        ret.add(new BasicNameValuePair("product", product));
        ret.add(new BasicNameValuePair("operation", operation + ""));
        return ret;
    }

    public HashMap<String, String> toMap(HashMap<String, String> param) {
        // Writes into the caller's map and returns that same map, overwriting any entries with
        // these keys; productVersion goes out under the key version here.
        HashMap<String, String> ret = param;
        ret.put("imei", IMEI);
        ret.put("net_type", netType);
        ret.put("mode", mode);
        ret.put("sdk", sdk);
        ret.put("version", productVersion + "");
        ret.put("mac", mac);
        ret.put("product", product);
        ret.put("operation", operation + "");
        return ret;
    }
}
