/*
 * Persists app data in one private SharedPreferences file, opened lazily and shared by all
 * methods. Arbitrary objects go through Java serialization and are turned into an uppercase hex
 * string by toHex, then stored under a key; getObject reverses this with fromHex and readObject.
 * Typed helpers store two LocalUser records under separate keys, and four org.b.a values as their
 * toString output, rebuilt on read by passing the stored string to their constructors. Every write
 * commits synchronously and returns the commit result.
 */
package com.just.epractice.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.just.epractice.model.LocalUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

@SuppressLint("CommitPrefEdits")
public class Prefs {

    /**
     * Shared by every method and null until ensurePrefs first runs, which is why each public
     * method calls ensurePrefs before touching it.
     */
    private static SharedPreferences prefs = null;
    /**
     * Zero-length array used only as the monitor for the lazy creation of prefs.
     */
    private static byte[] lock = new byte[0];

    private static final String PREFS_APP = "prefs_app_data";
    private static final String PREFS_USER = "prefs_user";
    private static final String PREFS_LOCAL_USER = "prefs_local_user";
    private static final String PREFS_USER_INFO = "prefs_user_info";
    private static final String PREFS_BASE_CFG = "prefs_base_cfg";
    private static final String PREFS_WORK_TIME = "prefs_sp_work_time";
    //保存的状态信息
    private static final String PREFS_STAT_INFO = "prefs_stat_info";

    private static final String TAG = Prefs.class.getName();


    /**
     * Tests prefs outside and again inside the lock, so threads racing on first use assign it only
     * once and later calls skip the lock; only the context from that first call is used.
     */
    private static void ensurePrefs(final Context context) {
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
                }
            }
        }
    }

    /**
     * 保存任意对象
     */
    public static boolean putObject(final Context context, final String key, final Object saveObj) {
        ensurePrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos;
            baos = new ByteArrayOutputStream();
            // Any IOException, including one raised for a non-serializable object, lands in the
            // catch and returns false before anything is written.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(saveObj);
            String objectVal = toHex(baos.toByteArray());
            editor.putString(key, objectVal);
            // commit writes synchronously and returns whether the write succeeded.
            return editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "保存"+saveObj+"失败");
            return false;
        } finally {
            try {
                if (oos != null) oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static Object getObject(final Context context, final String key) {
        Object obj = null;
        ensurePrefs(context);
        try {
            // Yields null when the key is missing, the stored string is empty, or reading throws
            // one of the caught exceptions.
            if (prefs.contains(key)) {
                String objectVal = prefs.getString(key, "");
                if (!TextUtils.isEmpty(objectVal)) {
                    byte[] buffer = fromHex(objectVal);
                    ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    obj = ois.readObject();
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static boolean removeObject(final Context context, final String key) {
        ensurePrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        return editor.commit();
    }


    /**
     * Encodes each byte as two uppercase hex digits; null gives null and an empty array gives "".
     * Example: bytes {10, -1} mask to 10 and 255, so "a" is padded to "0A" and "ff" becomes "FF",
     * giving "0AFF".
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return null;
        if (buf.length == 0)
            return "";
        StringBuffer result = new StringBuffer(buf.length);
        for (int i = 0; i < buf.length; i++) {
            String intStr = Integer.toHexString(buf[i] & 0xFF);
            if (intStr.length() < 2) {
                result.append(0);
            }
            result.append(intStr.toUpperCase());
        }
        return result.toString();
    }

    /**
     * Accepts either letter case and surrounding whitespace; returns null for an odd length or for
     * any non-hex character.
     */
    public static byte[] fromHex(String hexString) {
        String sourceData = hexString.toUpperCase().trim();
        if (sourceData.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[sourceData.length() / 2];
        // Each pass consumes two characters, because i is bumped once inside the body and once by
        // the loop. Example: for "1F", h1 = 1*16 = 16 at i = 0 and h2 = 15 at i = 1, so
        // result[1/2] = result[0] = 31.
        for (int i = 0; i < sourceData.length(); i++) {
            int h1, h2;
            char hex1 = sourceData.charAt(i);
            if (hex1 >= '0' && hex1 <= '9')
                h1 = hex1 - 48;
            else if (hex1 >= 'A' && hex1 <= 'F')
                h1 = hex1 - 55;
            else {
                return null;
            }
            h1 = h1 * 16;
            hex1 = sourceData.charAt(++i);
            if (hex1 >= '0' && hex1 <= '9')
                h2 = hex1 - 48;
            else if (hex1 >= 'A' && hex1 <= 'F')
                h2 = hex1 - 55;
            else {
                return null;
            }
            // The sum ranges from 0 to 255; the byte cast wraps values above 127, so "FF" becomes
            // -1.
            result[i / 2] = (byte) (h1 + h2);

        }
        return result;
    }

    /*
     * 用户
     */
    public static boolean saveUser(final Context context, final LocalUser user) {
        // PREFS_USER and PREFS_LOCAL_USER are separate keys, and clearUser removes only the first.
        return putObject(context, PREFS_USER, user);
    }

    public static boolean saveLocalUser(final Context context, final LocalUser user) {
        return putObject(context, PREFS_LOCAL_USER, user);
    }

    public static boolean clearUser(final Context context) {
        return removeObject(context, PREFS_USER);
    }

    public static LocalUser getUser(final Context context) {
        Object obj = getObject(context, PREFS_USER);
        // Casts without a type check, so anything other than a LocalUser stored under this key
        // throws ClassCastException.
        return obj != null ? (LocalUser) obj : null;
    }

    public static LocalUser getLocalUser(final Context context) {
        Object obj = getObject(context, PREFS_LOCAL_USER);
        return obj != null ? (LocalUser) obj : null;
    }


    /*
     * 用户信息
     */
    public static boolean saveUserInfo(final Context context, final org.b.a.i userinfo) {
        // A null argument returns false and leaves the stored value untouched.
        if (userinfo == null) return false;
        ensurePrefs(context);
        return prefs.edit().putString(PREFS_USER_INFO, userinfo.toString()).commit();
    }

    public static org.b.a.i getUserInfo(final Context context) {
        ensurePrefs(context);
        // With nothing stored, "{}" is passed to the constructor instead.
        String value = prefs.getString(PREFS_USER_INFO, "{}");
        return new org.b.a.i(value);
    }

    public static boolean saveBaseConfig(final Context context, final org.b.a.f base_cfg) {
        if (base_cfg == null) return false;
        ensurePrefs(context);
        return prefs.edit().putString(PREFS_BASE_CFG, base_cfg.toString()).commit();
    }

    public static org.b.a.f getBaseConfig(final Context context) {
        ensurePrefs(context);
        // The default here is "[]", unlike the "{}" used by the other readers.
        String value = prefs.getString(PREFS_BASE_CFG, "[]");
        return new org.b.a.f(value);
    }

    /**
     * 保存工作时间
     * @param context
     * @param userinfo
     * @return
     */
    public static boolean saveWorkTime(final Context context, final org.b.a.i userinfo) {
        if (userinfo == null) return false;
        ensurePrefs(context);
        return prefs.edit().putString(PREFS_WORK_TIME, userinfo.toString()).commit();
    }

    public static org.b.a.i getWorkTime(final Context context) {
        ensurePrefs(context);
        String value = prefs.getString(PREFS_WORK_TIME, "{}");
        return new org.b.a.i(value);
    }

    /**
     * 保存状态信息
     * @param context
     * @param userinfo
     * @return
     */
    public static boolean saveStatInfo(final Context context, final org.b.a.i userinfo) {
        if (userinfo == null) return false;
        ensurePrefs(context);
        return prefs.edit().putString(PREFS_STAT_INFO, userinfo.toString()).commit();
    }

    public static org.b.a.i getStatInfo(final Context context) {
        ensurePrefs(context);
        String value = prefs.getString(PREFS_STAT_INFO, "{}");
        return new org.b.a.i(value);
    }
}
