package com.gallevia.framework.core;

import a.z;

import com.gallevia.framework.datatype.config.RequestData;

/**
 * Login state and per-user identifiers, plus conversion of RequestData into a JSON body or a query
 * string.
 */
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

    z toRequestBody(RequestData data);

    String buildQuery(RequestData data);
}
