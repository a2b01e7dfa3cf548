/*
 * One article in search results. member is overwritten by SearchModelImpl from the reply's members
 * map, looked up by author_id, and stays null when no entry matches.
 */
package com.gallevia.wanxingren.search.response;

import com.gallevia.framework.datatype.response.BaseResponse;
import com.gallevia.wanxingren.moment.response.MomentResponse;

import java.util.List;

public class ArticleResponse extends BaseResponse {

    public String _id;
    public String author_id;
    public long created_time;
    public String content_plaintext;
    public String collection_name;
    public List<String> image_urls;
    public List<String> topic_ids;

    public MomentResponse.MemberResponse member;
}
