/*
 * Keeps the moment feed for one API channel. fetchPage sends a paged GET through the shared
 * RequestContext, and the response is later given to appendPosts, which caches authors by id,
 * attaches each post's author and adds the posts to one growing list. Paging state is kept through
 * getData/setData, and exhausted records that a page came back empty. Other calls send follow,
 * delete and like requests, while markFollowed, prependPost and toggleLike edit the cached list in
 * place and return that same list object.
 */
package com.gallevia.wanxingren.moment.feed.model;

import com.google.gson.JsonArray;
import com.gallevia.framework.date.JsonUtils;
import com.gallevia.framework.date.log.Logger;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.config.RequestConfig.HttpMethod;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.JsonDataHolder;
import com.gallevia.wanxingren.moment.feed.MomentContract;
import com.gallevia.wanxingren.moment.request.FollowRequest;
import com.gallevia.wanxingren.moment.request.MomentRequest;
import com.gallevia.wanxingren.moment.response.FollowResponse;
import com.gallevia.wanxingren.moment.response.MomentResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MomentModel extends JsonDataHolder implements MomentContract.MomentDataSource {
    /**
     * Set back to false at the start of each fetch, and set to true only when appendPosts gets a
     * null response or no articles.
     */
    private boolean exhausted;//数据已耗尽
    /**
     * Authors keyed by id, filled from each page's members object and kept across pages, so a post
     * on a later page can still find an author sent earlier.
     */
    private Map<String, MomentResponse.MemberResponse> members = new HashMap<>();
    private List<MomentResponse.PostsResponse> posts = new ArrayList<>();
    /**
     * Relative API path used as the request endpoint, and also used to choose between the two
     * RequestConfig forms in fetchPage.
     */
    private String channel;
    /**
     * volatile so that a value set on one thread is seen on another; this class only stores the
     * flag and never reads it for its own logic.
     */
    private volatile boolean isLoading;

    public MomentModel(RequestContext requestContext, String channel) {
        super(requestContext);
        this.channel = channel;
    }

    /**
     * 请求文章列表
     */
    @Override
    public void fetchPage(boolean isClearData) {
        exhausted = false;
        // getData() supplies the paging value the holder keeps; appendPosts sets it to the
        // page_info of each non-empty page.
        MomentRequest request = new MomentRequest(getPageSize(), getData());
        RequestConfig config = new RequestConfig(channel, request, MomentResponse.class,
                HttpMethod.REQ_GET, isClearData, true);

        // Only the recommended channel keeps the six-argument config; every other channel gets the
        // seven-argument form with an extra false flag.
        if (!channel.equals("v1/articles/recommended")) {
            config = new RequestConfig(channel, request, MomentResponse.class,
                    HttpMethod.REQ_GET, isClearData, true, false);
        }
        requestContext.sendRequest(config);
    }

    @Override
    public List<MomentResponse.PostsResponse> appendPosts(MomentResponse response) {
        // A missing or empty page marks the feed exhausted and leaves both the list and the paging
        // value as they were.
        if (response == null || response.articles == null || response.articles.size() == 0) {
            exhausted = true;
            return posts;
        }
        if (response.members != null) {
            Set<String> keys = response.members.keySet();
            for (String key : keys) {
                // Each member entry is parsed again from its JSON text. Entries that parse to null
                // are skipped, and a later page replaces an earlier author with the same id.
                MomentResponse.MemberResponse member =
                        JsonUtils.fromJson(response.members.getAsJsonObject(key).toString(), MomentResponse.MemberResponse.class);
                if (member != null) {
                    members.put(key, member);
                }
            }
        }
        for (int i = 0; i < response.articles.size(); i++) {
            MomentResponse.PostsResponse post = response.articles.get(i);
            if (post != null) {
                // The lookup uses the whole cache, so it still works when the author came with an
                // earlier page; with no match, member is set to null.
                response.articles.get(i).member = members.get(post.author_id);
                posts.add(post);
            }
        }
        // The paging value moves on only after a non-empty page, so after an empty page the next
        // fetch asks for the same position again.
        setData(response.page_info);
        return posts;
    }

    /**
     * 文章列表加载完成/文章列表是否已全部加载
     */
    @Override
    public boolean isExhausted() {
        return exhausted;
    }

    /**
     * Both collections are emptied in place rather than replaced, so a list handed out earlier
     * becomes empty as well.
     */
    public void clearPosts() {
        if (posts != null) {
            posts.clear();
        }
        if (members != null) {
            members.clear();
        }
    }

    @Override
    public int getPostCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    public void onCreate() {
        // Loading flag, page position and both lists are reset before the first fetch, so a
        // re-created screen starts from an empty feed; what an earlier fetch still has on its way
        // is cancelled, so it is not added to the new feed.
        requestContext.cancelAll();
        setLoading(false);
        clearData();
        clearPosts();
        fetchPage(false);
    }

    @Override
    public void onStop() {
        // Stopping requests another page without the clear flag.
        fetchPage(false);
    }

    @Override
    public void onDestroy() {
        // Destroying sends one more fetch, this time with the clear flag set.
        fetchPage(true);
    }

    @Override
    public List<MomentResponse.PostsResponse> prependPost(MomentResponse.PostsResponse post) {
        if (post != null) {
            // A post that arrives without an author gets one from the cache when its author_id is
            // known. Adding it at index 0 puts it ahead of the fetched posts.
            if (post.member == null) {
                post.member = members.get(post.author_id);
            }
            posts.add(0, post);
        }
        return posts;
    }

    /**
     * 关注某人
     */
    @Override
    public void followMember(String member_id) {
        JsonArray jsonArray = new JsonArray();
        // The endpoint takes an array of ids. Only one is sent here, and markFollowed reads back
        // only the first element.
        jsonArray.add(member_id);
        FollowRequest request = new FollowRequest(jsonArray);
        RequestConfig config = new RequestConfig("v1/members/me/followed_members", request,
                FollowResponse.class, false, HttpMethod.REQ_PUT);
        requestContext.sendRequest(config);
    }

    /**
     * 静态更新关注状态列表
     */
    @Override
    public List<MomentResponse.PostsResponse> markFollowed(FollowRequest request) {
        try {
            // Only the first id in member_ids is used, and posts with no member are passed over. An
            // empty array throws; the error is logged and the list is returned unchanged.
            String member_id = request.member_ids.get(0).getAsString();
            int length = posts.size();
            for (int i = 0; i < length; i++) {
                MomentResponse.PostsResponse post = posts.get(i);
                // Every post by that author is marked, not just the first. Removing and re-adding
                // at the same index keeps the order and size unchanged.
                if (post.member != null && post.member._id.equals(member_id)) {
                    post.member.is_followed = true;
                    post.member.is_just_followed = true;//记录手动点击关注状态
                    posts.remove(i);
                    posts.add(i, post);
                }
            }

            // The cached author is updated too, so posts appended later pick up is_followed unless
            // a later page sends that author again and replaces the entry; is_just_followed is set
            // only on posts already in the list.
            MomentResponse.MemberResponse mMember = members.get(member_id);
            if (mMember != null) {
                mMember.is_followed = true;
                members.remove(member_id);
                members.put(member_id, mMember);
            }
        } catch (Exception e) {
            Logger.tag(className).log(e.getMessage());
        }
        return posts;
    }


    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void deletePost(String _id) {
        // The post id is appended to the path; this method does not touch the cached list.
        RequestConfig config = new RequestConfig("v1/posts/" + _id, null, false, HttpMethod.REQ_DELETE, false);
        requestContext.sendRequest(config);
    }

    @Override
    public void likePost(String _id, int state) {
        // state 1 sends DELETE to the liked-posts path, and any other value sends PUT.
        HttpMethod method = state == 1 ? HttpMethod.REQ_DELETE : HttpMethod.REQ_PUT;
        RequestConfig config = new RequestConfig("v1/members/me/liked_posts/" + _id, null, true, method);
        requestContext.sendRequest(config);
    }

    @Override
    public List<MomentResponse.PostsResponse> toggleLike(String _id) {
        // Only the first post with a matching id is changed; the loop stops there.
        for (int i = 0, length = posts.size(); i < length; i++) {
            MomentResponse.PostsResponse post = posts.get(i);
            if (post._id.equals(_id)) {
                post.is_liked = !post.is_liked;
                // likers_count is a string, so it is parsed, moved by one and clamped at zero: "5"
                // on a like becomes "6", and "0" on an unlike stays "0". A non-numeric count
                // throws NumberFormatException, which is not caught here.
                int likersCount = Integer.valueOf(post.likers_count);
                if (post.is_liked)
                    likersCount++;
                else
                    likersCount--;
                likersCount = likersCount >= 0 ? likersCount : 0;
                post.likers_count = String.valueOf(likersCount);
                posts.remove(i);
                posts.add(i, post);
                break;
            }
        }
        return posts;
    }
}
