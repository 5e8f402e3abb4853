package com.welteren.core.utils;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Converts beans by reflection: from database rows, to JSON objects and to JSON text. Only the
 * fields declared by the bean's own class are used; static fields are skipped.
 */
public class FieldUtils {
    private static final String TAG = "FieldUtils";

    /**
     * Creates a clazz bean from a row map of column name to text, as read with Cursor.getString.
     * Each value is parsed to its field's type (String, Integer/int, Long/long, Boolean/boolean;
     * Booleans are stored as "true"/"false"). Fields with no column or a null value keep their
     * default. The class needs a no-argument constructor; a value that does not parse throws.
     */
    public static Object convertBeanByMap(Class clazz, Map<String, Object> map) throws Exception {
        Object bean = clazz.newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            Object value = map.get(field.getName());
            if (value == null) {
                continue;
            }
            String text = value.toString();
            Class<?> type = field.getType();
            field.setAccessible(true);
            if (type == String.class) {
                field.set(bean, text);
            } else if (type == Integer.class || type == int.class) {
                field.set(bean, Integer.valueOf(text));
            } else if (type == Long.class || type == long.class) {
                field.set(bean, Long.valueOf(text));
            } else if (type == Boolean.class || type == boolean.class) {
                field.set(bean, Boolean.valueOf(text));
            }
        }
        return bean;
    }

    /**
     * A JSON object with one key per declared field holding its value; null fields are left out.
     */
    public static JSONObject convertJsonByBean(Object bean) {
        JSONObject json = new JSONObject();
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                json.put(field.getName(), field.get(bean));
            } catch (IllegalAccessException | JSONException e) {
                Log.e(TAG, "convert field " + field.getName() + " failed: " + e.getMessage());
            }
        }
        return json;
    }

    /**
     * The object as JSON text, nested objects included.
     */
    public static String convertObject(Object obj) {
        return new Gson().toJson(obj);
    }
}
