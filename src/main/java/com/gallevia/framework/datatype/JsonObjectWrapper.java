/*
 * Extends org.json's JSONObject so that reads and writes that would throw instead print the stack
 * trace and return a fallback. The fallback is null for objects and for put or accumulate results,
 * false or 0 for primitives, and an empty string for strings. getJSONArray and getSafeJsonObject
 * return fresh copies parsed from text, or an empty array or empty wrapper when the key is
 * missing. Most opt methods, has, isNull, length, names and remove pass straight through to the
 * base class. The string constructor still throws when its text is not valid JSON.
 */
package com.gallevia.framework.datatype;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonObjectWrapper extends JSONObject {
    public JsonObjectWrapper() {
        super();
    }

    /**
     * Parse errors propagate to the caller, unlike the getters below.
     */
    public JsonObjectWrapper(String json) throws Exception {
        super(json);
    }

    @Override
    public JSONObject accumulate(String name, Object value) {
        // Left null when the base throws, so a caller chaining on the result must check for null.
        JSONObject jsonObject = null;
        try {
            jsonObject = super.accumulate(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public Object get(String name) {
        // The base throws for a missing key, so null here means the lookup failed.
        Object object = null;
        try {
            object = super.get(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean getBoolean(String name) {
        // A stored false and a missing or non-boolean value both give false; use has() to tell
        // them apart.
        boolean result = false;
        try {
            result = super.getBoolean(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public double getDouble(String name) {
        // A missing or non-numeric value gives 0, the same as a stored 0.
        double result = 0;
        try {
            result = super.getDouble(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getInt(String name) {
        // A stored 0 and a missing key both return 0, so check has() when the difference matters.
        int result = 0;
        try {
            result = super.getInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public JSONArray getJSONArray(String name) {
        JSONArray result = null;

        try {
            // optJSONArray gives null for a missing or non-array value, so toString throws and the
            // catch returns an empty array without printing. Otherwise the array is re-parsed from
            // its text, so edits to the result do not reach this object.
            result = new JSONArray(super.optJSONArray(name).toString());
        } catch (Exception e) {
            result = new JSONArray();
        }
        return result;
    }

    @Override
    public JSONObject getJSONObject(String name) {
        // Returns a plain JSONObject, not a wrapper, so getters on the result throw normally;
        // getSafeJsonObject returns a wrapped copy instead.
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getJSONObject(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getLong(String name) {
        // Same fallback rule as getInt: 0 on any failure.
        long result = 0;
        try {
            result = super.getLong(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getString(String name) {
        // Empty string on failure, so a missing key and a stored empty string look the same.
        String result = "";
        try {
            result = super.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean has(String name) {
        return super.has(name);
    }

    @Override
    public boolean isNull(String name) {
        return super.isNull(name);
    }

    @Override
    public int length() {
        return super.length();
    }

    @Override
    public JSONArray names() {
        return super.names();
    }

    @Override
    public Object opt(String name) {
        return super.opt(name);
    }

    @Override
    public boolean optBoolean(String name) {
        return super.optBoolean(name);
    }

    @Override
    public boolean optBoolean(String name, boolean fallback) {
        return super.optBoolean(name, fallback);
    }

    @Override
    public double optDouble(String name) {
        return super.optDouble(name);
    }

    @Override
    public double optDouble(String name, double fallback) {
        return super.optDouble(name, fallback);
    }

    @Override
    public int optInt(String name) {
        return super.optInt(name);
    }

    @Override
    public int optInt(String name, int fallback) {
        return super.optInt(name, fallback);
    }

    @Override
    public JSONArray optJSONArray(String name) {
        return super.optJSONArray(name);
    }

    @Override
    public JSONObject optJSONObject(String name) {
        return super.optJSONObject(name);
    }

    public JsonObjectWrapper getSafeJsonObject(String name) {
        JsonObjectWrapper jsonObject = null;
        try {
            // Same copy-by-text approach as getJSONArray: a missing or non-object value makes
            // optJSONObject null and toString throws. The trace is then printed and an empty
            // wrapper returned.
            jsonObject = new JsonObjectWrapper(super.optJSONObject(name).toString());
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = new JsonObjectWrapper();
        }
        return jsonObject;
    }

    @Override
    public long optLong(String name) {
        return super.optLong(name);
    }

    @Override
    public long optLong(String name, long fallback) {
        return super.optLong(name, fallback);
    }

    @Override
    public String optString(String name) {
        // Null guard so callers get an empty string instead of null.
        String result = super.optString(name);
        return result == null ? "" : result;
    }

    @Override
    public String optString(String name, String fallback) {
        return super.optString(name, fallback);
    }

    @Override
    public JSONObject put(String name, boolean value) {
        // Each put and putOpt overload prints the trace and returns null instead of this object
        // when the base throws, for example on a null name.
        JSONObject jsonObject = null;
        try {
            jsonObject = super.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject put(String name, double value) {
        // The base rejects a non-finite double such as NaN, so that value yields null here.
        JSONObject jsonObject = null;
        try {
            jsonObject = super.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject put(String name, int value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject put(String name, long value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject put(String name, Object value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject putOpt(String name, Object value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.putOpt(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public Object remove(String name) {
        return super.remove(name);
    }

    @Override
    public JSONArray toJSONArray(JSONArray names) {
        // On failure the names argument itself is returned, not null.
        try {
            names = super.toJSONArray(names);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    @Override
    public String toString() {
        // Null guard so callers always get a string.
        String result = super.toString();
        return result == null ? "" : result;
    }

    @Override
    public String toString(int indentSpaces) {
        // An empty string is returned if the base throws while indenting.
        String result = "";
        try {
            result = super.toString(indentSpaces);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
