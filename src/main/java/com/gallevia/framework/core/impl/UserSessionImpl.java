/*
 * Keeps the user's session fields as strings in the shared Preferences store, reached through
 * ComponentProvider on every call, and turns RequestData into request payloads for HttpClientImpl.
 * The token also serves as the login flag: SessionInterceptor saves it from responses,
 * HttpClientImpl sends it as the Cookie header, and logout clears it. Request bodies are the whole
 * RequestData serialized as JSON. GET parameters instead go through toSortedParams and buildQuery
 * into a query string sorted by key.
 */
package com.gallevia.framework.core.impl;

import okhttp3.RequestBody;

import android.text.TextUtils;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.bus.event.SignalEvent;
import com.gallevia.framework.core.UserSession;
import com.gallevia.framework.date.JsonUtils;
import com.gallevia.framework.date.log.Logger;
import com.gallevia.framework.datatype.config.RequestData;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Session fields live in the key-value store from getPreferences(); any absent field is returned as
 * an empty string.
 */
public class UserSessionImpl implements UserSession {
    private String tag = getClass().getName();

    @Override
    public boolean isLoggedIn() {
        // Any non-empty stored token counts as logged in; its value is not checked.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 退出登录
     */
    @Override
    public void logout() {
        // Member id and getui client id stay stored. The SignalEvent is posted only after the four
        // removals are applied.
        ComponentProvider.getInstance().getPreferences().remove("user_token");
        ComponentProvider.getInstance().getPreferences().remove("user_phone");
        ComponentProvider.getInstance().getPreferences().remove("user_avatar");
        ComponentProvider.getInstance().getPreferences().remove("letter_member_id");

        EventBus.getInstance().post(new SignalEvent());
    }

    @Override
    public void setGetuiClientId(String getuiClientId) {
        ComponentProvider.getInstance().getPreferences().put("getui_c_id", getuiClientId);
    }

    @Override
    public String getGetuiClientId() {
        return ComponentProvider.getInstance().getPreferences().get("getui_c_id", "");
    }

    @Override
    public void setLetterMemberId(String letterMemberId) {
        ComponentProvider.getInstance().getPreferences().put("letter_member_id", letterMemberId);
    }

    @Override
    public String getLetterMemberId() {
        return ComponentProvider.getInstance().getPreferences().get("letter_member_id", "");
    }

    @Override
    public void setToken(String token) {
        ComponentProvider.getInstance().getPreferences().put("user_token", token);
    }

    @Override
    public void setAvatar(String avatar) {
        ComponentProvider.getInstance().getPreferences().put("user_avatar", avatar);
    }

    @Override
    public String getAvatar() {
        return ComponentProvider.getInstance().getPreferences().get("user_avatar", "");
    }

    @Override
    public String getToken() {
        return ComponentProvider.getInstance().getPreferences().get("user_token", "");
    }

    @Override
    public void setMemberId(String memberId) {
        // setMemberId and getMemberId share this exact key string; changing it in only one of them
        // would lose access to stored ids.
        ComponentProvider.getInstance().getPreferences().put("user_memmber_id", memberId);
    }

    @Override
    public String getMemberId() {
        return ComponentProvider.getInstance().getPreferences().get("user_memmber_id", "");
    }

    /**
     * Copies RequestData.toMap into a TreeMap so that keys come out in ascending string order, and
     * drops entries whose value is null. Null data or an empty map gives an empty map.
     */
    private SortedMap toSortedParams(RequestData data) {
        SortedMap sortedParams = new TreeMap();
        if (data != null) {
            Map map = data.toMap();
            if (map != null && map.size() > 0) {
                Iterator it = map.keySet().iterator();
                String key;
                Object value;

                while (it.hasNext()) {
                    key = it.next().toString();
                    value = map.get(key);

                    if (value != null) {
                        sortedParams.put(key, value);
                    }
                }
            }
        }
        return sortedParams;
    }

    @Override
    public RequestBody toRequestBody(RequestData data) {
        // The whole RequestData object is serialized by JsonUtils, not the filtered map, so the
        // body fields follow its JSON mapping rather than toMap.
        String json = JsonUtils.toJson(data);
        return RequestBody.create(HttpClientImpl.JSON_MEDIA_TYPE, json);
    }

    @Override
    public String buildQuery(RequestData data) {
        // Each top-level entry becomes key=value&. A JsonObject value is flattened one level into
        // key[member]=value&, skipping JsonNull members. For example, {b: 2, a: {x: "1", y: null}}
        // gives a[x]=1&b=2&, so the result always ends with '&' unless it is empty.
        SortedMap sortedParams = toSortedParams(data);
        StringBuilder query = new StringBuilder();
        Iterator it = sortedParams.keySet().iterator();
        String key;
        JsonObject obj;
        Object value;

        while (it.hasNext()) {
            key = it.next().toString();
            value = sortedParams.get(key);
            // value is never null here, because toSortedParams drops null values.
            String v = value.toString();
            if (null != value && value instanceof JsonObject) {
                obj = (JsonObject) value;
                Iterator iterator = obj.keySet().iterator();
                try {
                    while (iterator.hasNext()) {
                        String tkey = iterator.next().toString();
                        if (!(obj.get(tkey) instanceof JsonNull)) {
                            // getAsString can fail on a nested object or array member. The error
                            // is logged and the rest of that object is skipped, while pairs
                            // already appended stay in the query.
                            String tval = obj.get(tkey).getAsString();
                            query.append(key).append("[").append(tkey).append("]").append("=")
                                    .append(tval).append("&");
                        }
                    }
                } catch (Exception e) {
                    Logger.tag(tag).error(e.getMessage());
                }
            } else {
                query.append(key + "=" + v + "&");
            }
        }
        return query.toString();
    }
}
