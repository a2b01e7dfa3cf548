/*
 * Hosts the search result screen for one search type. setupContent builds a SearchResultView from
 * the fragment arguments and the callback, and setupData shows the loading indicator. search and
 * onKeywordChanged drive the presenter owned by that view.
 */
package com.gallevia.wanxingren.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.gallevia.framework.view.fragment.WHFragment;
import com.gallevia.wanxingren.search.activity.SearchActivity;
import com.gallevia.wanxingren.search.result.SearchResultView;

public class SearchFragment extends WHFragment<SearchResultView> {

    private Listener callback;

    public void setCallback(Listener callback){
        this.callback = callback;
    }

    @Override
    protected void setupContent(LayoutInflater rootInflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before this runs; otherwise getArguments() returns null and this
        // line throws.
        SearchActivity.SearchType searchType = (SearchActivity.SearchType) getArguments().getSerializable("intent_type");
        // The callback is read only once, here, so setCallback must run before setupContent; a
        // later call never reaches the result view.
        presenter = new SearchResultView(rootInflater, this.container, this, searchType, callback);
    }

    @Override
    protected void setupData(LayoutInflater rootInflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        presenter.getPresenter().showLoading();
    }

    public void search(String keyword){
        // Clearing first drops the earlier results, so results for the new keyword do not append
        // to them.
        presenter.getPresenter().clear();
        presenter.getPresenter().search(keyword, true);
    }

    public void onKeywordChanged(String keyword){
        presenter.getPresenter().setKeyword(keyword);
        // onDestroy acts as a refresh here: with SearchModelImpl it restarts the search on a
        // changed keyword, or searches when nothing is loaded yet.
        presenter.getPresenter().onDestroy();
    }

    public interface Listener{
        int getCurrentIndex();
        void onUserClicked();
    }
}
