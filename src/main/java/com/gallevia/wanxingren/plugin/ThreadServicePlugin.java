/*
 * Base for the page plugins: each instance lazily builds a presenter that reports request outcomes
 * back through the LoadCallback methods, and the first instance initialized for a page subscribes
 * to the app-wide comment and post events and turns them into requests. Static PAGE_SUBSCRIBERS
 * picks that one subscriber per page, and static CHANGED_PAGES records pages whose requests
 * finished, which SyncServicePlugin reads on close. onFinish updates the hosting WebActivity and
 * posts a profile refresh for recognized requests; onDestroy releases the subscriptions and the
 * page's slot.
 */
package com.gallevia.wanxingren.plugin;

import android.content.Context;

import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.datatype.JsonObjectWrapper;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.config.RequestConfig.HttpMethod;
import com.gallevia.framework.datatype.request.LoadCallback;
import com.gallevia.framework.datatype.request.CordovaPresenter;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.moment.activity.WebActivity;
import com.gallevia.wanxingren.moment.event.CommentEvent;
import com.gallevia.wanxingren.moment.event.PostEvent;
import com.gallevia.wanxingren.personal.eventmodel.ProfileRefreshEvent;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

import rx.Subscription;
import rx.functions.Action1;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadServicePlugin extends CordovaPlugin implements LoadCallback {

	/**
	 * The instance of each page that holds the page's bus subscriptions.
	 */
	private static final Map<CordovaWebView, ThreadServicePlugin> PAGE_SUBSCRIBERS = new ConcurrentHashMap<>();

	/**
	 * Created by getController on first use and kept for the instance's life; it is given this
	 * instance as its callback, so responses come to this instance's onFinish.
	 */
	protected CordovaPresenter mController;

	protected volatile Subscription mCommentSubscription;
	protected volatile Subscription mPostSubscription;
	/**
	 * The pages on which a request has finished, whichever of the page's instances sent it.
	 */
	protected static final Set<CordovaWebView> CHANGED_PAGES = Collections.newSetFromMap(
					Collections.synchronizedMap(new WeakHashMap<CordovaWebView, Boolean>()));

	/**
	 * The context matters only on the first call, which creates the presenter; later calls return
	 * it whatever context they pass.
	 */
	public CordovaPresenter getController(Context context) {
		if (mController == null) {
			synchronized (SyncServicePlugin.class) {
				if (mController == null) {
					mController = new CordovaPresenter(context, this);
				}
			}
		}
		return mController;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		// Bus subscriptions are registered once per page, by its first plugin instance, which
		// handles the events that its own page sends
		if (PAGE_SUBSCRIBERS.putIfAbsent(webView, this) == null) {
			if (mCommentSubscription == null) {
				mCommentSubscription = EventBus.getInstance()
								.toObservable(CommentEvent.class)
								.subscribe(new Action1<CommentEvent>() {

									@Override
									public void call(CommentEvent commentEvent) {
										// The bus is shared by every page, so events are compared
										// by page identity and only those sent for this webView
										// are handled.
										if (commentEvent.page == webView) {
											postComment(commentEvent);
										}
									}
								});
			}
			if (mPostSubscription == null) {
				mPostSubscription = EventBus.getInstance()
								.toObservable(PostEvent.class)
								.subscribe(new Action1<PostEvent>() {
									@Override
									public void call(PostEvent postEvent) {
										if (postEvent.page == webView) {
											operatePost(postEvent);
										}
									}
								});
			}
		}
	}

	protected void postComment(CommentEvent commentEvent) {
		// Type "post" targets posts and any other type targets news; for example id "7" with type
		// "news" gives "v1/news/7/comments", which onFinish treats as a comment.
		StringBuilder stringBuilder = new StringBuilder(commentEvent.type.equals("post") ? "v1/posts"
						: "v1/news").append("/")
						.append(commentEvent.id).append("/comments");
		RequestConfig config = new RequestConfig(stringBuilder.toString(), commentEvent.request, true,
						HttpMethod.REQ_POST, true);
		getController(cordova.getActivity()).sendRequest(config);
	}

	protected void operatePost(PostEvent postEvent) {
		// Only posts are deleted here; a delete event of another type, and any oType other than 2
		// or 3, does nothing.
		if (postEvent.oType == 2) {// 删除
			if (postEvent.type.equals("post")) {
				String id = postEvent.id;
				RequestConfig config = new RequestConfig("v1/posts/" + id, null, true,
								HttpMethod.REQ_DELETE, false);
				getController(cordova.getActivity()).sendRequest(config);
			}
		} else if (postEvent.oType == 3) {// 举报
			ToastUtil.getInstance().show(R.string.str_have_report);
		}
	}

	/**
	 * Cancel, loading, empty and error outcomes are ignored, so only finished requests mark a page
	 * in CHANGED_PAGES.
	 */
	@Override
	public void onCancel(String url) {

	}

	@Override
	public void onLoading(boolean p) {

	}

	public void onEmpty(String url, String message) {

	}

	@Override
	public void onError(String url, Object error, boolean load) {

	}

	@Override
	public void onFinish(final ResponseWrapper response) {
		CHANGED_PAGES.add(webView);
		if (cordova.getActivity() instanceof WebActivity) {
			final WebActivity activity = ((WebActivity) cordova.getActivity());
			cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Comment URLs are tested first because they also start with "v1/posts" or
					// "v1/news" and would otherwise reach the delete branch further down.
					if (response.url.endsWith("comments")
									&& (response.url.startsWith("v1/news") || response.url.startsWith("v1/posts"))) {
						activity.commentSuccess((JsonObjectWrapper) response.data);
						ProfileRefreshEvent refreshEvent = new ProfileRefreshEvent();
						EventBus.getInstance().post(refreshEvent);
					} else if (response.url.startsWith("v1/members/me/liked_news")
									|| response.url.startsWith("v1/members/me/liked_posts")) {
						// DELETE means an unlike and PUT a like, mirroring how AsyncServicePlugin
						// picks the method from its "like" flag.
						if (response.method == HttpMethod.REQ_DELETE) {
							activity.changeLikeStatus(false);
						} else if (response.method == HttpMethod.REQ_PUT) {
							activity.changeLikeStatus(true);
						}
						ProfileRefreshEvent refreshEvent = new ProfileRefreshEvent();
						EventBus.getInstance().post(refreshEvent);
					} else if (response.url.startsWith("v1/news")
									|| response.url.startsWith("v1/posts")) {
						// A post's delete: not a comment, so the comment bar and the page's comments stay
						ProfileRefreshEvent refreshEvent = new ProfileRefreshEvent();
						EventBus.getInstance().post(refreshEvent);
					} else if (response.url.equals("v1/members/me/followed_members")) {
						ProfileRefreshEvent refreshEvent = new ProfileRefreshEvent();
						EventBus.getInstance().post(refreshEvent);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		unsubscribeComment();
		super.onDestroy();
	}

	protected void unsubscribeComment() {
		if (mCommentSubscription != null && !mCommentSubscription.isUnsubscribed()) {
			mCommentSubscription.unsubscribe();
			mCommentSubscription = null;
		}
		if (mPostSubscription != null && !mPostSubscription.isUnsubscribed()) {
			mPostSubscription.unsubscribe();
			mPostSubscription = null;
		}
		// Only the page's subscriber gives its place up, so the page's next instance subscribes again.
		PAGE_SUBSCRIBERS.remove(webView, this);
	}
}
