/*
 * Carries the search parameters: the page info from the last reply, plus one result limit per
 * kind, where 0 means that kind is not requested. SearchModelImpl builds a new one on every search
 * call.
 */
package com.gallevia.wanxingren.search.request;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.config.RequestData;

public class SearchRequest extends RequestData {

    public SearchRequest(JsonObject prevPageInfo, int membersLimit, int articlesLimit){
        this.prev_page_info = prevPageInfo;
        this.members_limit = membersLimit;
        this.articles_limit = articlesLimit;
    }

    public JsonObject prev_page_info;
    public int members_limit;
    public int articles_limit;

}
