/*
 * Runs navigation and page-UI actions requested by the web page: it opens activities through
 * intents or ARouter routes, finishes the current activity, or forwards comment-bar, keyboard and
 * more-menu calls to the hosting WebActivity or MainActivity. Work that touches views is posted
 * with runOnUiThread, because Cordova calls execute off the main thread. It reads CHANGED_PAGES,
 * which ThreadServicePlugin.onFinish fills, to choose the result set when the page closes. Each
 * branch that returns true reports success to the page first.
 */
package com.gallevia.wanxingren.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.date.JsonUtils;
import com.gallevia.framework.date.log.Logger;
import com.gallevia.framework.view.activity.ImageViewActivity;
import com.gallevia.wanxingren.main.activity.MainActivity;
import com.gallevia.wanxingren.message.contract.model.LetterOtherInfo;
import com.gallevia.wanxingren.moment.activity.WebActivity;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles navigation and UI actions. Actions that fail inside a try block, and unknown ones, fall
 * through to the base class at the end.
 */
public class SyncServicePlugin extends ThreadServicePlugin {
	private static final String TAG = "SyncServicePlugin";
	
	@Override
	public boolean execute(final String action, final String rawArgs, final CallbackContext callbackContext) throws JSONException {
		// Expects a first argument object with an "img" string array and an optional "index";
		// optInt gives 0 when "index" is missing, so the viewer then starts at the first image.
		if (action.equals("js_viewImageAction")) {// 浏览图片
			try {
				JSONArray array = new JSONArray(rawArgs);
				JSONObject jsonObject = array.optJSONObject(0);
				// A missing first object or "img" array leaves null here, and the resulting
				// exception is caught below, so the action falls through to the base class.
				JSONArray data = jsonObject.optJSONArray("img");
				int position = jsonObject.optInt("index");
				String[] urls = new String[data.length()];
				for (int i = 0; i < data.length(); i++) {
					urls[i] = data.getString(i);
				}
				Intent intent = new Intent(cordova.getActivity(), ImageViewActivity.class);
				intent.putExtra("key_intent_urls", urls);
				intent.putExtra("key_intent_position", position);
				cordova.getActivity().startActivity(intent);
				callbackContext.success();
				return true;
			} catch (Exception e) {
				Logger.tag(TAG).log("js_viewImageAction failed" + e);
			}
		} else if (action.equals("js_navigationPop")) {// 返回
			// onFinish marks the page whenever one of its requests completes. RESULT_OK is reported
			// only if that happened.
			if (CHANGED_PAGES.contains(webView)) {
				cordova.getActivity().setResult(Activity.RESULT_OK);
			}
			cordova.getActivity().finish();
			callbackContext.success();
			return true;
		} else if (action.equals("js_loginAction")) {// 登录
			try {
				// The route is opened for a result under this request code, so the login screen's
				// result comes back to the hosting activity.
				ARouter.getInstance().build("/activity/login").navigation(cordova.getActivity(), 10010);
				callbackContext.success();
				return true;
			} catch (Exception e) {
				Logger.tag(TAG).log("js_loginAction failed" + e);
			}
		} else if (action.equals("js_profileAction")) {// 编辑个人信息
			try {
				ARouter.getInstance().build("/activity/my/setting").navigation();
				callbackContext.success();
				return true;
			} catch (Exception e) {
				Logger.tag(TAG).log("js_profileAction failed" + e);
			}
		} else if (action.equals("js_hiddenCommentBar")) {// 隐藏评论
			// Outside a WebActivity nothing is shown, yet success is still reported; the cast and
			// call run inside the runnable on the main thread, where view changes must happen.
			if (cordova.getActivity() instanceof WebActivity) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((WebActivity) cordova.getActivity()).hideCommentBar();
					}
				});
			}
			callbackContext.success();
			return true;
		} else if (action.equals("js_showCommentBar")) {// 显示评论
			// Parsing happens before the activity check and outside any try block, so a missing
			// first element throws out of execute even when no WebActivity hosts the page; the
			// object is final so the runnable can capture it.
			JsonArray array = JsonUtils.fromJson(rawArgs, JsonArray.class);
			final JsonObject jsonObject = array.get(0).getAsJsonObject();
			if (cordova.getActivity() instanceof WebActivity) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((WebActivity) cordova.getActivity()).showCommentBar(jsonObject);
					}
				});
			}
			callbackContext.success();
			return true;
		} else if (action.equals("js_replyCommentAction")) {// 评论回复
			JsonArray array = JsonUtils.fromJson(rawArgs, JsonArray.class);
			final JsonObject jsonObject = array.get(0).getAsJsonObject();
			if (cordova.getActivity() instanceof WebActivity) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((WebActivity) cordova.getActivity()).showReply(jsonObject);
					}
				});
			}
			callbackContext.success();
			return true;
		} else if (action.equals("js_showKeyboardAction")) {// 显示键盘
			if (cordova.getActivity() instanceof WebActivity) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((WebActivity) cordova.getActivity()).showKeyboard();
					}
				});
			}
			callbackContext.success();
			return true;
		} else if (action.equals("js_systemSettingAction")) { // 设置系统
			try {
				ARouter.getInstance().build("/activity/system/setting").navigation();
				callbackContext.success();
				return true;
			} catch (Exception e) {
				Logger.tag(TAG).log("js_systemSettingAction " + e);
			}
		} else if (action.equals("js_sendMessageAction")) { // 发送消息
			try {
				JsonArray array = JsonUtils.fromJson(rawArgs, JsonArray.class);
				JsonObject jsonObject = array.get(0).getAsJsonObject();
				String id = jsonObject.get("id").getAsString();
				String avatar = jsonObject.get("avatar").getAsString();
				String name = jsonObject.get("name").getAsString();
				// Each of "id", "avatar" and "name" must be present; a missing one throws before
				// navigation and is caught below.
				ARouter.getInstance().build("/activity/message/letter").withSerializable("intent_letter_other", new LetterOtherInfo(name, avatar, id)).navigation();
				callbackContext.success();
				return true;
			} catch (Exception e) {
				Logger.tag(TAG).log("js_sendMessageAction " + e);
			}
		} else if (action.equals("js_showMoreOperateAction")) { // 显示更多
			if (cordova.getActivity() instanceof WebActivity) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Unlike the comment-bar actions, the arguments are parsed inside the
						// runnable on the main thread, so a malformed argument fails there rather
						// than in execute.
						JsonArray array = JsonUtils.fromJson(rawArgs, JsonArray.class);
						JsonObject jsonObject = array.get(0).getAsJsonObject();
						String id = jsonObject.get("id").getAsString();
						boolean isMe = jsonObject.get("isMe").getAsBoolean();
						String type = jsonObject.get("type").getAsString();
						((WebActivity) cordova.getActivity()).showMoreOperate(isMe, id, type);
					}
				});
			} else if (cordova.getActivity() instanceof MainActivity) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						JsonArray array = JsonUtils.fromJson(rawArgs, JsonArray.class);
						JsonObject jsonObject = array.get(0).getAsJsonObject();
						String id = jsonObject.get("id").getAsString();
						boolean isMe = jsonObject.get("isMe").getAsBoolean();
						String type = jsonObject.get("type").getAsString();
						MainActivity mainActivity = ((MainActivity) cordova.getActivity());
						if (mainActivity.getMeFragment() != null) {
							// The fragment also receives this page's webView; if MainActivity has
							// no MeFragment the request is dropped without any error.
							mainActivity.getMeFragment().showMoreOperate(isMe, id, type, webView);
						}
					}
				});
			}
			// Success is reported before the runnable runs.
			callbackContext.success();
			return true;
		} else if (action.equals("js_openNewViewAction")) { // 打开新页面
			try {
				JsonArray array = JsonUtils.fromJson(rawArgs, JsonArray.class);
				JsonObject jsonObject = array.get(0).getAsJsonObject();
				// The "url" field is a path appended to the provider's base URL by plain
				// concatenation, so any separator between them must already be in one of the two
				// strings.
				String url = ComponentProvider.getInstance().getUrlProvider().getBaseUrl() + jsonObject.get("url").getAsString();
				ARouter.getInstance().build("/activity/web").withString("intent_url", url).navigation();
				callbackContext.success();
				return true;
			} catch (Exception e) {
				Logger.tag(TAG).log("js_openNewViewAction failed" + e);
			}
		}
		// ThreadServicePlugin does not override execute, so the inherited Cordova handling decides
		// what is returned for these actions.
		return super.execute(action, rawArgs, callbackContext);
	}
}
