/*
 * Holds the state of one search type and turns server pages into accumulated lists. search builds
 * a request from the stored page info and per-type limits. The reply is passed to handleResponse,
 * which appends members and articles, resolves article authors through a cache, stores the next
 * page info and sets the end flag. The lifecycle hooks reuse search: onCreate clears everything
 * and starts over, onStop requests the next page, and onDestroy refreshes only when the keyword
 * changed or nothing is loaded. Follow requests and the local follow marks are separate calls.
 */
package com.gallevia.wanxingren.search.model;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallevia.framework.date.JsonUtils;
import com.gallevia.framework.date.UrlUtils;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.JsonDataHolder;
import com.gallevia.wanxingren.moment.request.FollowRequest;
import com.gallevia.wanxingren.moment.response.FollowResponse;
import com.gallevia.wanxingren.moment.response.MomentResponse;
import com.gallevia.wanxingren.search.activity.SearchActivity;
import com.gallevia.wanxingren.search.contract.SearchContract;
import com.gallevia.wanxingren.search.request.SearchRequest;
import com.gallevia.wanxingren.search.response.ArticleResponse;
import com.gallevia.wanxingren.search.response.MemberResponse;
import com.gallevia.wanxingren.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchModelImpl extends JsonDataHolder implements SearchContract.SearchModel{

    private SearchActivity.SearchType searchType;
    /**
     * Authors keyed by member id, filled from each reply's members object. They are kept across
     * pages, so later articles still find authors from earlier replies, and are emptied only by
     * clear.
     */
    private Map<String, MomentResponse.MemberResponse> userCache = new HashMap<>();
    /**
     * Accumulates over pages; handleResponse returns this same instance, not a copy, as getMembers
     * does for members.
     */
    private List<ArticleResponse> articles = new ArrayList<>();
    private List<MemberResponse> members = new ArrayList<>();
    private String keyword;
    /**
     * Set only by setKeyword, to true when the new non-empty keyword differs from the previous
     * one, and reset by handleResponse.
     */
    private boolean keywordChanged;
    /**
     * Top match (member_0) for SEARCH_ALL only; it stays null until a reply carries one and
     * becomes null again after clear.
     */
    private MemberResponse member;

    private boolean endReached;
    /**
     * Passed to search by onCreate as false and by onDestroy as stored; onStop sets it to true.
     */
    private boolean loadingMore;

    public SearchModelImpl(RequestContext requestContext, SearchActivity.SearchType searchType){
        super(requestContext);
        this.searchType = searchType;
    }

    public void setMember(MemberResponse member) {
        this.member = member;
    }

    @Override
    public MemberResponse getMember() {
        return member;
    }

    @Override
    public List<MemberResponse> getMembers() {
        return members;
    }

    @Override
    public void setKeyword(String keyword) {
        // Null or empty keywords are ignored and keep both the old keyword and the old flag.
        // Example: "cat" then "dog" gives true, and "dog" again gives false.
        if (!TextUtils.isEmpty(keyword)){
            keywordChanged = !keyword.equals(this.keyword);
            this.keyword = keyword;
        }
    }

    @Override
    public void search(String keyword, boolean loadingMore) {
        if (!TextUtils.isEmpty(keyword)){
            setKeyword(keyword);
            // Each request clears the end flag; only handleResponse sets it again.
            this.endReached = false;

            boolean moment = articles.size() == 0 && searchType == SearchActivity.SearchType.SEARCH_ALL ? true : false;
            boolean isMoment = searchType == SearchActivity.SearchType.SEARCH_MOMENT ? true : false;
            // Example: SEARCH_ALL with no articles yet asks for 10, and once any are loaded it
            // asks for 0. SEARCH_MOMENT always asks for 10 articles, SEARCH_USER for 0.
            int articlesLimit = (moment || isMoment) ? 10 : 0;

            boolean members = this.members.size() == 0 && searchType == SearchActivity.SearchType.SEARCH_ALL? true : false;
            boolean isUser = searchType == SearchActivity.SearchType.SEARCH_USER ? true : false;
            // Same rule for members: SEARCH_ALL asks for 10 only while the list is empty,
            // SEARCH_USER always asks for 10, SEARCH_MOMENT for 0.
            int membersLimit = (members || isUser) ? 10 : 0;
            
            // getData() is the page info stored by the last handleResponse call, sent back as
            // prev_page_info.
            SearchRequest request = new SearchRequest(getData(), membersLimit, articlesLimit);
            // The keyword is URL-encoded because it becomes a path segment.
            String value = UrlUtils.encode(keyword);
            RequestConfig requestConfig = new RequestConfig("v1/everything/" + value, request, SearchResponse.class, RequestConfig.HttpMethod.REQ_GET, loadingMore, true);
            requestContext.sendRequest(requestConfig);
        }
    }

    @Override
    public List<ArticleResponse> handleResponse(SearchResponse response) {

        // Cleared even for a null response, so a following onDestroy does not restart the search.
        keywordChanged = false;

        if (response != null && response.results != null){
            if (searchType == SearchActivity.SearchType.SEARCH_ALL){
                if (response.results.member_0 != null){
                    setMember(response.results.member_0);
                }
                if (response.results.members != null){
                    members.addAll(response.results.members);
                }
                // An empty article page returns before authors are attached and before page_info
                // is stored, so the next request reuses the previous page info. On the first page
                // the members found are still shown.
                if (response.results.articles == null || response.results.articles.size() == 0){
                    // The end flag is set only when earlier pages hold articles, so an empty first
                    // page leaves it false.
                    this.endReached = articles.size() > 0;
                    return articles;
                }
            } else if (searchType == SearchActivity.SearchType.SEARCH_MOMENT){
                if (response.results.articles == null || response.results.articles.size() == 0){
                    this.endReached = true;
                    return articles;
                }
            } else if (searchType == SearchActivity.SearchType.SEARCH_USER){
                // For SEARCH_USER, the top match goes into the members list itself, ahead of this
                // page's members.
                if (response.results.member_0 != null){
                    members.add(response.results.member_0);
                }
                // The end is reached only when the page has neither member_0 nor members;
                // page_info is then left unchanged.
                if ((response.results.members == null || response.results.members.size() == 0) && response.results.member_0 == null){
                    this.endReached = true;
                    return articles;
                }
                if (response.results.members != null){
                    members.addAll(response.results.members);
                }
            }
            if (response.members != null){
                // Each key is a member id; entries that fail to parse are skipped rather than
                // stored as null.
                Iterator iterator = response.members.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    JsonObject jsonObject = response.members.getAsJsonObject(key);
                    MomentResponse.MemberResponse memberValue = JsonUtils.fromJson(jsonObject.toString(), MomentResponse.MemberResponse.class);
                    if (memberValue != null){
                        userCache.put(key, memberValue);
                    }
                }
            }
            // attach each article's author from the members map of the response
            if (response.results.articles != null){
                for (int i = 0; i < response.results.articles.size(); i++) {
                    ArticleResponse article = response.results.articles.get(i);
                    if (article != null){
                        // An author missing from the cache leaves member null.
                        article.member = userCache.get(article.author_id);
                        articles.add(article);
                    }
                }
            }
            // Stored for the next search; every early return above skips this.
            setData(response.page_info);
        }
        return articles;
    }

    @Override
    public List<MemberResponse> markFollowed(List<String> userIds) {
        // An empty list is returned unchanged without reading userIds.
        if (members != null && members.size() != 0){
            for (int i = 0; i < userIds.size(); i++) {
                String id = userIds.get(i);
                for (int j = 0; j < members.size(); j++) {
                    MemberResponse member = members.get(j);
                    // Every entry with a matching id is marked, duplicates included; removing and
                    // re-inserting at j keeps the entry in its position.
                    if (member._id.equals(id)){
                        member.is_followed = true;
                        member.is_just_followed = true;
                        members.remove(j);
                        members.add(j, member);
                    }
                }
            }
            return members;
        } else {
            return members;
        }
    }

    @Override
    public MemberResponse markUserFollowed(String userId) {
        // Only the single top match is checked; an empty id, a null member or a different id
        // returns it unmarked.
        if (!TextUtils.isEmpty(userId) && member != null){
            if (member._id.equals(userId)){
                member.is_followed = true;
                member.is_just_followed = true;
            }
            return member;
        } else {
            return member;
        }
    }

    // searches again if the keyword changed or nothing has been loaded for this search type yet
    @Override
    public void onDestroy() {
        // A changed keyword restarts from scratch: onCreate clears every list and the top match,
        // then searches again.
        if (keywordChanged){
            onCreate();
            return;
        }

        if (searchType == SearchActivity.SearchType.SEARCH_ALL){
            // SEARCH_ALL refreshes only when the top match, the members and the articles are all
            // empty; any loaded result suppresses it.
            if (getMember() == null && getMembers().size() == 0 && articles.size() == 0){
                search(keyword, loadingMore);
            }
        } else {
            boolean isMomentSearch = searchType == SearchActivity.SearchType.SEARCH_MOMENT;
            boolean isUserSearch = searchType == SearchActivity.SearchType.SEARCH_USER;
            boolean noArticles = articles == null || articles.size() == 0;
            boolean noMembers = getMembers() == null || getMembers().size() == 0;
            if ((isMomentSearch && noArticles) || (isUserSearch && noMembers)){
                search(keyword, loadingMore);
            }
        }
    }

    @Override
    public void clear() {
        // Leaves keyword, endReached and loadingMore untouched; onCreate resets the flags itself.
        clearData();
        if (articles != null)
            articles.clear();
        if (userCache != null)
            userCache.clear();
        if (members != null)
            members.clear();
        member = null;
    }

    @Override
    public void onCreate() {
        clear();

        endReached = false;
        // Starting over sends loadingMore false; a null or empty keyword sends nothing.
        loadingMore = false;

        search(keyword, loadingMore);
    }

    @Override
    public void onStop() {
        // The stored flag turns true for later searches from onDestroy, while this request itself
        // passes false.
        loadingMore = true;

        search(keyword, false);
    }

    @Override
    public boolean hasReachedEnd() {
        // Meaningful only after a reply, since every search call resets it to false.
        return endReached;
    }

    @Override
    public void follow(String userId) {
        // Sends a PUT with a one-element id array and changes no local member, so markFollowed or
        // markUserFollowed are what update the shown state.
        JsonArray ids = new JsonArray();
        ids.add(userId);
        FollowRequest followRequest = new FollowRequest(ids);
        RequestConfig requestConfig = new RequestConfig("v1/members/me/followed_members", followRequest, FollowResponse.class, false, RequestConfig.HttpMethod.REQ_PUT);
        requestContext.sendRequest(requestConfig);
    }
}
