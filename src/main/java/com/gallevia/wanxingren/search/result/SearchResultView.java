/*
 * Shows search results for one search type in a pull-to-load list and routes list taps and server
 * responses. The constructor builds a presenter over a model that receives this view and the type.
 * handleResult routes each response by URL prefix into the presenter, which calls back showResult
 * or hideLoading. A follow tap records the member id before asking the presenter to follow. When
 * the follow response arrives, hideLoading marks the recorded ids as followed in the adapter and a
 * profile refresh event is posted.
 */
package com.gallevia.wanxingren.search.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.base.Callbacks;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.eventmodel.ProfileRefreshEvent;
import com.gallevia.wanxingren.search.activity.SearchActivity;
import com.gallevia.wanxingren.search.adapter.SearchAdapter;
import com.gallevia.wanxingren.search.contract.SearchContract;
import com.gallevia.wanxingren.search.model.SearchModelImpl;
import com.gallevia.wanxingren.search.presenter.SearchPresenterImpl;
import com.gallevia.wanxingren.search.fragment.SearchFragment;
import com.gallevia.wanxingren.search.response.ArticleResponse;
import com.gallevia.wanxingren.search.response.MemberResponse;
import com.gallevia.wanxingren.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果view
 */
public class SearchResultView extends BasePresenter<SearchContract.SearchPresenter> implements Callbacks.TwoArgCallback<String,Integer>, SearchContract.ResultView {
    /**
     * Created only in showLoading; showResult and hideLoading use it without a null check, so
     * showLoading has to run first.
     */
    private SearchAdapter adapter;
    private SearchActivity.SearchType searchType;
    private SearchFragment.Listener listener;
    /**
     * Id followed from page 0; each new tap overwrites it, and hideLoading clears it once the
     * follow response is applied.
     */
    private volatile String pendingFollowId;
    /**
     * Ids followed from page 1; they build up across taps until hideLoading marks them all and
     * empties the list.
     */
    private volatile List<String> pendingFollowIds = new ArrayList<>();
    public SearchResultView(LayoutInflater inflater, ViewGroup container,
                            ActivityNavigator navigator, SearchActivity.SearchType searchType, SearchFragment.Listener listener) {
        super(inflater, container, navigator);
        this.searchType = searchType;
        this.listener = listener;
        presenter = new SearchPresenterImpl(new SearchModelImpl(this, searchType), this);
    }

    @Override
    public View getView() {
        return getListView();
    }

    @Override
    public void showLoading() {
        getListView().setPullLoadEnabled(true);
        adapter = new SearchAdapter(context, searchType);
        adapter.setItemClickListener(this);
        ListView listView = getListView().getRefreshableView();
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
    }

    @Override
    public void showResult(SearchResponse response) {
        // The presenter also keeps the single member and the member list, which the checks and the
        // adapter below read.
        List<ArticleResponse> items = presenter.handleResponse(response);
        // Emptiness depends on the type. The all page is empty only with no articles, no single
        // member and no members; moments check articles only; users check the member list only.
        if (searchType == SearchActivity.SearchType.SEARCH_ALL) {
            if (items.size() == 0 && presenter.getMember() == null && presenter.getMembers().size() == 0) {
                // 什么数据都没有
                showEmpty("","");
                return;
            }
        } else if (searchType == SearchActivity.SearchType.SEARCH_MOMENT){
            if (items.size() == 0) {
                showEmpty("","");
                return;
            }
        } else if (searchType == SearchActivity.SearchType.SEARCH_USER) {
            if (presenter.getMembers().size() == 0) {
                // 什么数据都没有
                showEmpty("","");
                return;
            }
        }
        // At the end of the results only a toast is shown, and the adapter keeps its current rows.
        if(presenter.hasReachedEnd()) {
            ToastUtil.getInstance().show("没有更多数据了");
        } else {
            adapter.setMemberResponse(presenter.getMember());
            adapter.setMemberResponseList(presenter.getMembers());
            adapter.invalidateData(items);
        }
    }

    @Override
    public void hideLoading() {
        // The store to apply is chosen by the activity's visible page, the same test accept used
        // when it recorded the id.
        if (listener.getCurrentIndex() == 0) {
            // 只取最新一个
            MemberResponse memberResponse = presenter.markUserFollowed(pendingFollowId);
            adapter.setMemberResponse(memberResponse);
            pendingFollowId = null;
        } else if (listener.getCurrentIndex() == 1) {
            List<MemberResponse> memberResponse = presenter.markFollowed(pendingFollowIds);
            adapter.setMemberResponseList(memberResponse);
            // Cleared after marking, so a later follow response marks only newer taps.
            pendingFollowIds.clear();
        }
        // Redraws on every page, including page 2, where no pending follow is applied.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getEmptyImageRes() {
        return R.mipmap.img_no_search;
    }

    @Override
    public void accept(String target, Integer type) {
        if (type == SearchAdapter.TYPE_FOLLOW) {
            // 关注功能
            if (listener.getCurrentIndex() == 0) {
                // 只取最新一个
                this.pendingFollowId = target;
            } else if (listener.getCurrentIndex() == 1) {
                // On page 1, ids build up so that several follows sent before a response are all
                // marked.
                pendingFollowIds.add(target);
            }
            // The follow request is sent on every page, but on page 2 no id is recorded first.
            presenter.follow(target);
        }
        else if (type == SearchAdapter.TYPE_MEMBER) {
            // 进入文章详情
            Bundle bundle = new Bundle();
            // Member and moment taps both open the web route with the target under "intent_url".
            bundle.putString("intent_url", target);
            navigator.navigate("/activity/web", 10010, bundle);
        }
        else if (type == SearchAdapter.TYPE_MOMENT) {
            // 进入文章详情
            Bundle bundle = new Bundle();
            bundle.putString("intent_url", target);
            navigator.navigate("/activity/web", 10010, bundle);
        } else if (type == SearchAdapter.TYPE_USER) {
            // 查看更多用户
            listener.onUserClicked();
        }
    }

    @Override
    public boolean handleResult(ResponseWrapper wrapper) {
        // Search responses go to showResult through the presenter. Follow responses end loading
        // and post a profile refresh, and any other URL is ignored.
        if (wrapper.url.startsWith("v1/everything")) {
            presenter.showResult((SearchResponse)wrapper.data);
        } else if (wrapper.url.startsWith("v1/members/me/followed_members")) {
            presenter.hideLoading();
            // 刷新下用户信息
            ProfileRefreshEvent profileRefreshEvent = new ProfileRefreshEvent();
            EventBus.getInstance().post(profileRefreshEvent);
        }
        // Returns false for every response, whichever branch ran.
        return false;
    }
}
