/*
 * Static wrapper around one shared MMKV key-value store. init sets MMKV up with the application
 * context and keeps the default instance, and every other method goes through getInstance. put and
 * get pick the typed encode or decode call from the runtime class of the value passed. getBoolean,
 * getString and getInt use the SharedPreferences-style getters and return the default on any
 * exception.
 */
package cn.jalvetix.app.ncov.system.utils;

import android.content.Context;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Set;

public final class MMKVUtils {
    private static MMKV instance;

    private MMKVUtils() {
        // Throwing here blocks instance creation even through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context context){
        MMKV.initialize(context.getApplicationContext());
        instance = MMKV.defaultMMKV();
    }

    public static MMKV getInstance(){
        // If init has not run, this falls back to MMKV.defaultMMKV() without first initializing
        // MMKV with a context.
        if(instance==null){
            instance = MMKV.defaultMMKV();
        }
        return  instance;
    }

    public static boolean put(final String key, final Object object){
        // A null object matches no branch and returns false. Integer and Long are separate
        // branches, so 5 and 5L reach different encoders.
        if(object instanceof Integer){
            return getInstance().encode(key, (Integer) object);

        }else if(object instanceof Float){
            return getInstance().encode(key, (Float) object);

        }else if(object instanceof String){
            return getInstance().encode(key, (String) object);

        }else if(object instanceof Boolean){
            return getInstance().encode(key, (Boolean) object);

        }else if(object instanceof Long){
            return getInstance().encode(key, (Long) object);

        }else if(object instanceof Double){
            return getInstance().encode(key, (Double) object);

        }else if(object instanceof Parcelable){
            return getInstance().encode(key, (Parcelable) object);

        }else if(object instanceof byte[]){
            return getInstance().encode(key, (byte[]) object);

        }else if(object instanceof Set){
            return getInstance().encode(key, (Set<String>) object);

        }else{
            // Types outside the checks above, such as Short, are not stored, and the call returns
            // false.
            return false;
        }
    }
    public static Object get(final String key, final Object object){
        // The default's class picks the decoder, and the default is returned when the key is
        // missing; for example, get("n", 0) returns an Integer.
        if(object instanceof Integer){
            return getInstance().decodeInt(key, (Integer) object);

        }else if(object instanceof Float){
            return getInstance().decodeFloat(key, (Float) object);

        }else if(object instanceof String){
            return getInstance().decodeString(key, (String) object);

        }else if(object instanceof Boolean){
            return getInstance().decodeBool(key, (Boolean) object);

        }else if(object instanceof Long){
            return getInstance().decodeLong(key, (Long) object);

        }else if(object instanceof Double){
            return getInstance().decodeDouble(key, (Double) object);
        }
        else if(object instanceof byte[]){
            // For byte arrays the passed value only selects this branch and is never used as a
            // default.
            return getInstance().decodeBytes(key);
        }
        else if(object instanceof Set){
            return getInstance().decodeStringSet(key, (Set) object);
        }

        else{
            // put stores Parcelable values but there is no branch for them here, so they give
            // null, as do null and other types.
            return null;
        }
    }

    public static boolean getBoolean(final String key, final boolean defaultValue){
        try {
            return getInstance().getBoolean(key,defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String getString(final String key, final String defaultValue){
        try {
            return getInstance().getString(key,defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int getInt(final String key, final int defaultValue){
        try {
            return getInstance().getInt(key,defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            return defaultValue;
        }
    }
}
