/*
 * Contract for the logged-in user's state. It covers the login check and logout, and stored
 * identifiers such as the token, member id, avatar and client ids. It also turns RequestData into
 * a request body or a query string.
 */
package com.gallevia.framework.core;

import okhttp3.RequestBody;

import com.gallevia.framework.datatype.config.RequestData;

public interface UserSession {
    boolean isLoggedIn();

    void logout();

    void setGetuiClientId(String getuiClientId);

    String getGetuiClientId();

    void setLetterMemberId(String letterMemberId);

    String getLetterMemberId();

    void setToken(String token);

    void setAvatar(String avatar);

    String getAvatar();

    String getToken();

    void setMemberId(String memberId);

    String getMemberId();

    RequestBody toRequestBody(RequestData data);

    String buildQuery(RequestData data);
}
