/*
 * One search reply. results holds the article page, the member page and the top match member_0.
 * members maps member ids to raw author objects, which SearchModelImpl parses one key at a time,
 * and page_info is stored and sent back with the next request.
 */
package com.gallevia.wanxingren.search.response;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.response.BaseResponse;

import java.util.List;

public class SearchResponse extends BaseResponse {

    public class ResultReponse extends BaseResponse{
        public List<ArticleResponse> articles;

        public List<MemberResponse> members;
        public MemberResponse member_0;
    }

    public JsonObject page_info;
    public JsonObject members;
    public ResultReponse results;
}
