/*
 * Answers the "speak" action by showing a fixed toast and reporting "finish" to the page, without
 * producing any speech; other actions go to CordovaPlugin's default handling.
 */
package com.gallevia.wanxingren.plugin;

import com.gallevia.uilibrary.widget.ToastUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SpeechOFFSynthesize extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if (action.equals("speak")) {
			ToastUtil.getInstance().show("SpeechOFFSynthesize");
			callbackContext.success("finish");
		} else {
			// The given action doesn't exist
			return super.execute(action, args, callbackContext);
		}
		return true;
	}

}
