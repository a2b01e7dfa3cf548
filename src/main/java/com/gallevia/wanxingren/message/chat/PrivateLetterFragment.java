/*
 * Chat screen for one conversation, keeping letters newest first in a list drawn bottom-up. The
 * constructor subscribes to LetterEvent on the app EventBus and prepends incoming letters from
 * this talker, and cancel releases that subscription. initViews has to run before results arrive,
 * since it creates letters and adapter. Sending goes through TalkerPresenter.sendLetter and the
 * returned letter is prepended; onLoadMore asks for more pages, which handleResult appends while
 * passing page_info back to the presenter.
 */
package com.gallevia.wanxingren.message.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.message.adapter.PrivateLetterAdapter;
import com.gallevia.wanxingren.message.contract.LetterContract;
import com.gallevia.wanxingren.message.contract.model.LetterOtherInfo;
import com.gallevia.wanxingren.message.presenter.TalkerPresenter;
import com.gallevia.wanxingren.message.event.LetterEvent;
import com.gallevia.wanxingren.message.response.LetterResponse;
import com.gallevia.wanxingren.message.response.PrivateLettersResponse;
import com.gallevia.wanxingren.message.response.SendLetterResponse;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.Subscription;

public class PrivateLetterFragment extends BasePresenter<TalkerPresenter> implements
        XRecyclerView.LoadingListener, LetterContract.LetterView {
    private XRecyclerView recyclerView;
    private TextView sendButton;
    private EditText contentInput;
    private PrivateLetterAdapter adapter;
    /**
     * Newest letter at index 0; the reversed LinearLayoutManager draws index 0 at the bottom, so
     * appended pages show above the existing letters.
     */
    private ArrayList<LetterResponse> letters;
    private LetterOtherInfo talkerInfo;
    private Subscription busSubscription;

    public PrivateLetterFragment(LayoutInflater inflater, ViewGroup parent, ActivityNavigator activityNavigator,
                                 LetterOtherInfo info) {
        super(inflater, parent, activityNavigator);
        talkerInfo = info;
        busSubscription = EventBus.getInstance().toObservable(LetterEvent.class).subscribe(new Action1<LetterEvent>() {
            @Override
            public void call(LetterEvent event) {
                // Only letters whose sender_id equals this talker's memberId are shown; they go to
                // index 0, the bottom of the list.
                if (event != null && event.message.sender_id.equals(info.memberId)) {
                    letters.add(0, event.message);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        presenter = new TalkerPresenter(this, this);
        // An empty memberId leaves whatever letter member id the session already holds.
        if (!TextUtils.isEmpty(info.memberId)) {
            ComponentProvider.getInstance().getUserSession().setLetterMemberId(info.memberId);
        }
    }

    @Override
    public boolean handleResult(ResponseWrapper data) {
        boolean success = false;
        // The input is cleared only here, once the server returns the sent letter; the send error
        // path leaves the text in place for another try.
        if (data.data instanceof SendLetterResponse) {
            letters.add(0, ((SendLetterResponse) data.data).message);
            adapter.notifyDataSetChanged();
            success = true;
            contentInput.setText("");
        } else if (data.data instanceof PrivateLettersResponse) {
            // Stops the load-more footer for every page response, empty or not.
            recyclerView.loadMoreComplete();
            ArrayList<LetterResponse> responses = ((PrivateLettersResponse) data.data).messages;
            // An empty page after letters are loaded means the end: a toast and no paging update.
            // An empty first page (letters.size() is 0) takes the else branch, so page_info is
            // still stored. Example: 20 letters shown and 0 returned gives the toast; 0 shown and
            // 0 returned does not.
            if ((responses == null || responses.size() == 0) && letters.size() > 0) {
                ToastUtil.getInstance().show("没有更多了");
            } else {
                presenter.setData(((PrivateLettersResponse) data.data).page_info);
                if (responses != null) {
                    letters.addAll(responses);
                }
                adapter.notifyDataSetChanged();
            }
            success = true;
        }
        return success;
    }

    @Override
    public boolean shouldHandleError(String url, Object data) {
        boolean success = false;
        // Any error from a URL containing v1/members/messages shows the send-failed toast and
        // returns false; other URLs go to the base handling.
        if (url.contains("v1/members/messages")) {
            ToastUtil.getInstance().show("发送失败，请重新发送");
        } else {
            success = super.shouldHandleError(url, data);
        }
        return success;
    }

    @Override
    public View getView() {
        return inflate(R.layout.activity_private_letter);
    }

    @Override
    public void initViews() {
        recyclerView = findView(R.id.rv);
        // A 15 dp blank header view used as spacing.
        View header = new View(context);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(15.0F)));
        recyclerView.addHeaderView(header);
        // Pull-to-refresh is off, so a pull never reaches onRefresh; load-more calls onLoadMore
        // through this listener.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        sendButton = findView(R.id.send);
        sendButton.setOnClickListener(this);
        contentInput = findView(R.id.content);
        contentInput.setOnClickListener(this);
        letters = new ArrayList<>();
        adapter = new PrivateLetterAdapter(letters, context, talkerInfo);
        // reverseLayout is true: position 0 sits at the bottom, so smoothScrollToPosition(0) shows
        // the newest letter.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && letters != null && letters.size() > 0) {
                    // Scrolls to the newest letter 100 ms after the input gains focus, posted on
                    // the parent view; skipped while there are no letters.
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }, 100);
                }
            }
        });

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only while the input holds at least one character.
                if (s.toString().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send:
                String content = contentInput.getText().toString();
                if (letters != null && letters.size() > 0) {
                    recyclerView.smoothScrollToPosition(0);
                }
                // Empty content is still rejected here with a toast; sendLetter gets the text and
                // the talker's memberId.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.getInstance().show("不能发送空的内容");
                } else {
                    presenter.sendLetter(contentInput.getText().toString(), talkerInfo.memberId, true);
                }
                break;
            case R.id.content:
                if (letters != null && letters.size() > 0) {
                    // Tapping the input repeats the delayed scroll, so it also runs for taps when
                    // the input already has focus and no focus change fires.
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }, 100);
                }
                break;
        }
    }

    @Override
    public void cancel() {
        // Runs when the screen is destroyed, before super.cancel(); busSubscription is only
        // created in the constructor and lives as long as the screen.
        if (!busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        super.cancel();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * onLoadMore() requests more letters for this talker; onRefresh() stays empty.
     */
    @Override
    public void onLoadMore() {
        // Asks the presenter for more letters for this talker's memberId each time the list
        // reaches its load-more end.
        presenter.loadLetters(talkerInfo.memberId, false);
    }
}
