/*
 * Turns follow, like and delete-post actions from the web page into HTTP requests sent through the
 * instance's presenter, whose completion reaches ThreadServicePlugin.onFinish through the
 * LoadCallback passed to it. Each action reads its fields from the first object of the raw JSON
 * argument array. The report action only shows a toast, and any other action goes to the inherited
 * execute.
 */
package com.gallevia.wanxingren.plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.config.RequestConfig.HttpMethod;
import com.gallevia.framework.date.JsonUtils;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.moment.request.FollowRequest;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class AsyncServicePlugin extends ThreadServicePlugin {

	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
		// An empty argument array makes get(0) throw, and a missing field makes get return null so
		// the following getAs call throws; neither is caught here, so the exception leaves
		// execute.
		if (action.equals("js_followAction")) {
			JsonArray array = JsonUtils.fromJson(rawArgs, JsonArray.class);
			JsonObject jsonObject = array.get(0).getAsJsonObject();
			int follow = jsonObject.get("follow").getAsInt();
			JsonArray jsonArray = jsonObject.get("member_ids").getAsJsonArray();
			FollowRequest request = new FollowRequest(jsonArray);
			HttpMethod method = HttpMethod.REQ_PUT;
			// A follow value of 1 sends DELETE and any other value keeps PUT; the like action
			// below uses the same rule with its "like" field.
			if (follow == 1) {
				method = HttpMethod.REQ_DELETE;
			}
			RequestConfig config = new RequestConfig("v1/members/me/followed_members", request, true, false, method);
			getController(cordova.getActivity()).request(callbackContext, config);
		} else if (action.equals("js_likeAction")) {
			JsonArray array = JsonUtils.fromJson(rawArgs, JsonArray.class);
			JsonObject jsonObject = array.get(0).getAsJsonObject();
			String id = jsonObject.get("id").getAsString();
			int like = jsonObject.get("like").getAsInt();
			String type = jsonObject.get("type").getAsString();
			HttpMethod method = HttpMethod.REQ_PUT;
			String likePath = "v1/members/me/liked_news";
			// Any type other than "post" keeps the liked_news path; for example type "post" with
			// id "42" builds "v1/members/me/liked_posts/42", which onFinish recognizes by its
			// prefix.
			if (type.equals("post")) {
				likePath = "v1/members/me/liked_posts";
			} else if (type.equals("news")) {
				likePath = "v1/members/me/liked_news";
			}
			if (like == 1) {
				method = HttpMethod.REQ_DELETE;
			}
			StringBuilder builder = new StringBuilder(likePath)
							.append("/")
							.append(id);
			RequestConfig config = new RequestConfig(builder.toString(), null, true, method);
			getController(cordova.getActivity()).request(callbackContext, config);
		} else if (action.equals("js_deletePostAction")) {
			JsonArray array = JsonUtils.fromJson(rawArgs, JsonArray.class);
			JsonObject jsonObject = array.get(0).getAsJsonObject();
			String id = jsonObject.get("id").getAsString();
			RequestConfig config = new RequestConfig("v1/posts/" + id, null, true,
							HttpMethod.REQ_DELETE);
			getController(cordova.getActivity()).request(callbackContext, config);
		} else if (action.equals("js_reportPostAction")) {
			ToastUtil.getInstance().show(R.string.str_have_report);
		} else {
			return super.execute(action, rawArgs, callbackContext);
		}
		return true;
	}
}
