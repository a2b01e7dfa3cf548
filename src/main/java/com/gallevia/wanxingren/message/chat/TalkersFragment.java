/*
 * Shows the conversation list for a given API path. The constructor creates a
 * PrivateLetterPresenter and calls its showLoading. This class's showLoading builds the ListView,
 * the row click handling and the MessageAdapter, and hideLoading requests the talkers.
 * handleResult fills the adapter, so it depends on showLoading having created it. Tapping a row
 * opens PrivateLetterActivity for that talker.
 */
package com.gallevia.wanxingren.message.chat;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.message.activity.PrivateLetterActivity;
import com.gallevia.wanxingren.message.adapter.MessageAdapter;
import com.gallevia.wanxingren.message.contract.TalkersContract;
import com.gallevia.wanxingren.message.presenter.PrivateLetterPresenter;
import com.gallevia.wanxingren.message.response.TalkersResponse;

import java.util.ArrayList;

public class TalkersFragment extends BasePresenter<PrivateLetterPresenter> implements TalkersContract.LoadingView {

    private ListView listView;
    private String apiPath;
    private MessageAdapter adapter;
    /**
     * Size of the latest non-empty talker list; empty responses leave it unchanged.
     */
    private int talkerCount;

    public TalkersFragment(LayoutInflater inflater, ViewGroup parent, ActivityNavigator navigator, String apiPath) {
        super(inflater, parent, navigator);
        presenter = new PrivateLetterPresenter(this, this);
        this.apiPath = apiPath;
        presenter.showLoading();
    }

    @Override
    public boolean handleResult(ResponseWrapper data) {
        boolean success = false;
        if (data.data instanceof TalkersResponse) {
            // Members are passed to the adapter before the talker rows; a null members list keeps
            // whatever the adapter already had.
            if(((TalkersResponse)data.data).members != null) {
                adapter.setMembers(((TalkersResponse)data.data).members);
            }
            ArrayList<TalkersResponse.TalkerResponse> responses = ((TalkersResponse)data.data).talkers;
            // A null or empty talker list is routed to shouldHandleError with apiPath, and the
            // adapter keeps its previous rows.
            if(responses == null || responses.size() == 0) {
                shouldHandleError(apiPath, "");
            } else {
                talkerCount = responses.size();
                adapter.invalidateData(responses);
            }
            success = true;
        }

        return success;
    }

    @Override
    public int getEmptyImageRes() {
        int icon = 0;
        // Only v1/members/me/talkers has an empty-state image; other paths return 0.
        if (apiPath.equals("v1/members/me/talkers")) {
            icon = R.mipmap.img_no_message;
        }

        return icon;
    }

    @Override
    public View getView() {
        return getListView();
    }

    @Override
    public void showLoading() {
        // The inner ListView of the refreshable wrapper; pull-to-refresh is turned off on the
        // wrapper itself.
        listView = getListView().getRefreshableView();
        listView.setBackgroundResource(R.color.color_FFFFFF);
        getListView().setPullRefreshEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the tapped row's with_member_id and passes it under the same key to
                // PrivateLetterActivity.
                String id = ((TalkersResponse.TalkerResponse) adapter.getItem(i)).with_member_id;
                Intent intent = new Intent(context, PrivateLetterActivity.class);
                intent.putExtra("with_member_id", id);
                navigator.startNewActivity(intent);
            }
        });
        adapter = new MessageAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void hideLoading() {
        // Starts loading talkers through the presenter.
        presenter.loadTalkers(false, "");
    }

}
