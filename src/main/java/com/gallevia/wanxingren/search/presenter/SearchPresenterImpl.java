/*
 * Forwards every call unchanged and adds no logic. showLoading, showResult and hideLoading go to
 * the inherited model field; the search, paging, follow and lifecycle calls go to the inherited
 * view field. Both fields are set through the BasePresenter constructor. Results, flags and caches
 * live in those objects, and return values pass through exactly as received.
 */
package com.gallevia.wanxingren.search.presenter;

import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.search.contract.SearchContract;
import com.gallevia.wanxingren.search.response.ArticleResponse;
import com.gallevia.wanxingren.search.response.MemberResponse;
import com.gallevia.wanxingren.search.response.SearchResponse;

import java.util.List;

public class SearchPresenterImpl extends BasePresenter<SearchContract.SearchModel, SearchContract.ResultView> implements SearchContract.SearchPresenter{

    /**
     * Both collaborators are handed to BasePresenter; this class keeps no references of its own.
     */
    public SearchPresenterImpl(SearchContract.SearchModel model, SearchContract.ResultView resultView){
        super(model, resultView);
    }

    @Override
    public void showLoading() {
        model.showLoading();
    }

    @Override
    public void showResult(SearchResponse response) {
        model.showResult(response);
    }

    @Override
    public void search(String keyword, boolean loadingMore) {
        view.search(keyword, loadingMore);
    }

    @Override
    public void setKeyword(String keyword) {
        view.setKeyword(keyword);
    }

    @Override
    public void onDestroy() {
        // Reaches the SearchModel's onDestroy, which with SearchModelImpl may start a new search
        // rather than release anything.
        view.onDestroy();
    }

    @Override
    public void onCreate() {
        view.onCreate();
    }

    @Override
    public void onStop() {
        view.onStop();
    }

    @Override
    public boolean hasReachedEnd() {
        return view.hasReachedEnd();
    }

    @Override
    public List<ArticleResponse> handleResponse(SearchResponse response) {
        // Returns the model's accumulated list as is.
        return view.handleResponse(response);
    }

    @Override
    public void follow(String userId) {
        view.follow(userId);
    }

    @Override
    public List<MemberResponse> getMembers() {
        return view.getMembers();
    }

    @Override
    public MemberResponse getMember() {
        return view.getMember();
    }

    @Override
    public void clear() {
        view.clear();
    }

    @Override
    public List<MemberResponse> markFollowed(List<String> userIds) {
        return view.markFollowed(userIds);
    }

    @Override
    public MemberResponse markUserFollowed(String userId) {
        return view.markUserFollowed(userId);
    }

    @Override
    public void hideLoading() {
        model.hideLoading();
    }
}
