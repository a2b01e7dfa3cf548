/*
 * One member in search results. SearchModelImpl also sets is_followed and is_just_followed to true
 * locally when it marks a follow, and gender is an Integer, so it can be null.
 */
package com.gallevia.wanxingren.search.response;

import com.gallevia.framework.datatype.response.BaseResponse;

import java.util.List;

public class MemberResponse extends BaseResponse {

    public String _id;
    public String nickname;
    public String avatar;

    public int followers_count;
    public Integer gender;
    public List<String> location;
    public String signature;
    public boolean is_artist;

    public boolean is_me;
    public boolean is_followed;
    public boolean is_just_followed;

    public int index;
}
