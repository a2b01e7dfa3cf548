/*
 * Defines the three roles of the search feature. SearchModel holds the keyword, paging, result
 * lists and follow state, and also carries the lifecycle hooks. ResultView shows results and the
 * loading indicator. SearchPresenter combines both, so one object can answer every call and
 * forward it.
 */
package com.gallevia.wanxingren.search.contract;

import com.gallevia.framework.mvp.LifecycleHooks;
import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.MvpView;
import com.gallevia.wanxingren.search.response.ArticleResponse;
import com.gallevia.wanxingren.search.response.MemberResponse;
import com.gallevia.wanxingren.search.response.SearchResponse;

import java.util.List;

public interface SearchContract {

    interface SearchModel extends MvpView, LifecycleHooks{

        void setKeyword(String keyword);

        void search(String keyword, boolean loadingMore);

        List<ArticleResponse> handleResponse(SearchResponse response);

        boolean hasReachedEnd();

        void follow(String userId);

        List<MemberResponse> markFollowed(List<String> userIds);

        List<MemberResponse> getMembers();

        MemberResponse getMember();

        MemberResponse markUserFollowed(String userId);

        void clear();
    }

    interface ResultView extends MvpModel{

        void showResult(SearchResponse response);

        void showLoading();

        void hideLoading();
    }

    /**
     * Adds no methods of its own, so an implementation must supply every SearchModel, ResultView
     * and MvpPresenter method.
     */
    interface SearchPresenter extends MvpPresenter, SearchModel, ResultView{
    }
}
