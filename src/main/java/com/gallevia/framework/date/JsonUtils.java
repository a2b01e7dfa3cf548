/*
 * JSON helpers around one shared Gson instance, plus a reflection-based copy of an object's fields
 * into a map. The Gson is configured once in the static initializer and then used by toJson and
 * fromJson. Both turn failures into an empty string or null instead of throwing.
 */
package com.gallevia.framework.date;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gallevia.framework.datatype.StringTypeAdapter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Json序列化相关工具
 *
 */
public class JsonUtils {

    private static final Gson gson;

    //日期格式
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static {
        // Nulls are written explicitly, Dates use DATE_FORMAT, HTML characters stay unescaped,
        // maps with complex keys serialize as arrays, output is indented, and Strings go through
        // StringTypeAdapter.
        GsonBuilder gsonBuilder = new GsonBuilder();
        // 序列化null
        gsonBuilder.serializeNulls()
                // 设置日期时间格式，另有2个重载方法
                .setDateFormat(DATE_FORMAT)
                // 禁止转义html标签
                .disableHtmlEscaping()
                .enableComplexMapKeySerialization()
                // 格式化输出
                .setPrettyPrinting().registerTypeAdapter(String.class, new StringTypeAdapter());
        gson = gsonBuilder.create();
    }

    public static Map<String, Object> toMap(Object object) {
        Map<String, Object> map = new HashMap<>();
        // 获取类的字节码对象
        Class<?> clazz = object.getClass();
        // Walks from the runtime class up through every superclass to Object. A superclass field
        // with the same name as a subclass field is put later and replaces it in the map. Static
        // fields are read too, since getDeclaredFields returns them.
        while (clazz != null) {
            // 获取所有字段的名称
            Field[] fields = clazz.getDeclaredFields();
            //遍历所有的字段名称
            for (Field field : fields) {
                try {
                    // 获取字段名称
                    String fieldName = field.getName();
                    if (isIgnoredField(fieldName)) continue;
                    // 通过字段名称获取字段对象
                    Field f = clazz.getDeclaredField(fieldName);
                    f.setAccessible(true);
                    // 使用get的方式获取值
                    Object value = f.get(object);
                    map.put(fieldName, value);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            clazz = clazz.getSuperclass();
        }
        return map;
    }

    private static boolean isIgnoredField(String fieldName) {
        // Skips serialVersionUID and the two shadow$ fields that the Android runtime declares on
        // Object.
        return fieldName.equals("serialVersionUID")
                || fieldName.equals("shadow$_klass_")
                || fieldName.equals("shadow$_monitor_");
    }

    /**
     * 将Object转成Json字符串
     *
     * @param object 待转换Object
     * @return Json字符串, object为null或转换失败时返回空字符串
     */
    public static String toJson(Object object) {
        String json = "";
        try {
            // A null object returns the empty string, and so does a Gson failure, so callers
            // cannot tell the two apart.
            if (object == null) return json;
            json = gson.toJson(object);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 将Json字符串转成指定类型的Java对象
     *
     * @param json json
     * @param cls  cls
     * @return 指定类型Java对象, 不成功返回null
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T object = null;

        // A null class or an empty or null string returns null without calling Gson. Malformed
        // JSON or a type mismatch is swallowed and also gives null.
        if (cls == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            object = gson.fromJson(json, cls);
        } catch (Exception ex) {
        }

        return object;
    }
}
