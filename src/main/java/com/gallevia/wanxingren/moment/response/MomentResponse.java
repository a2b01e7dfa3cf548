/*
 * Response model for one page of the moment feed. It holds members and page_info as raw JSON,
 * banners and hotspots that each wrap an ArticleResponse, and the posts as PostsResponse entries.
 * Each post carries its author as a MemberResponse and an AttachMentResponse whose o_ fields each
 * model one attachment kind.
 */
package com.gallevia.wanxingren.moment.response;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MomentResponse extends BaseResponse {
    public JsonObject members;
    /**
     * Left as an untyped JsonObject, the same type as MomentRequest.prev_page_info.
     */
    public JsonObject page_info;
    public List<HotSpotResponse> banners;
    public List<HotSpotResponse> hotspots;
    /**
     * The page's posts are typed as PostsResponse, while banners and hotspots use ArticleResponse
     * for their article.
     */
    public List<PostsResponse> articles;

    public class HotSpotResponse extends BaseResponse {
        public String _id;
        public String title;
        public String cover;
        public ArticleResponse article;
    }

    public class ArticleResponse extends BaseResponse {
        public String _id;
        public String title;
        public String abstracts;
        public String author_id;
        public String content;
        public String cover;
        public boolean no_comment;
        /**
         * Counts here are ints, while PostsResponse holds its counts as Strings.
         */
        public int likers_count;
        public int comments_count;
        public String collection_name;
        public long created_time;
    }

    public class PostsResponse extends BaseResponse implements Serializable {
        public String _id;
        public String author_id;
        public long created_time;
        public String abstracts;
        public String title;
        public String content;
        public String collection_name;
        public List<String> topic_ids;
        public List<String> image_urls;
        public String likers_count;
        public String comments_count;
        public String shared_count;
        public String forwarded_count;
        public String cover;
        public AttachMentResponse attchment;
        public MemberResponse member;
        public boolean is_liked;
    }

    public class AttachMentResponse extends BaseResponse {
        /**
         * Alongside type, each o_ field models one attachment kind with only an _id or a url;
         * nothing here ensures that only one of them is set.
         */
        public String type;
        public String text;
        public String thumb_url;
        public NewsResponse o_news;
        public VoteResponse o_vote;
        public PostResponse o_post;
        public WebPageResponse o_webpage;
        public VideoResponse o_video;
        public AutioResponse o_audio;
    }

    public class AutioResponse extends BaseResponse {
        public String url;
    }

    public class VideoResponse extends BaseResponse {
        public String url;
    }

    public class WebPageResponse extends BaseResponse {
        public String url;
    }

    public class PostResponse extends BaseResponse {
        public String _id;
    }

    public class VoteResponse extends BaseResponse {
        public String _id;
    }

    public class NewsResponse extends BaseResponse {
        public String _id;
    }

    public class MemberResponse extends BaseResponse implements Serializable {
        public String _id;
        public String nickname;
        public String avatar;
        public String signature;
        public String gender;
        public String mobile;
        public List<String> location;
        public boolean is_artist;
        public boolean is_followed;
        public boolean is_me;
        public boolean is_just_followed;
    }
}
