/*
 * Builds the JSON bodies returned to native code. Success bodies always have "result": true; error
 * bodies have "result": false plus an "error" message. Overloads optionally add an integer
 * "resCode" and, on success, a "response" value of the given type. Success methods that take an
 * item start from getSuccessJsonObj and then add fields, while the rest build their own
 * JsonObject. Each String-returning method serializes with a new Gson instance.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NativeJsonResponseGenerator {
	
	// Success
	public static String getSuccessJsonString() {
		JsonObject response = new JsonObject();
		response.addProperty("result", true);
		return new Gson().toJson(response);
	}
	
	/**
	 * For example, getSuccessJsonString(200) yields {"result":true,"resCode":200}; fields keep the
	 * order they were added in.
	 */
	public static String getSuccessJsonString(int resCode) {
		JsonObject response = new JsonObject();
		response.addProperty("result", true);
		response.addProperty("resCode", resCode);
		return new Gson().toJson(response);
	}

	/**
	 * Returned unserialized so callers can add more fields first; each call makes a new object, so
	 * changes never carry over into another response.
	 */
	public static JsonObject getSuccessJsonObj() {
		JsonObject response = new JsonObject();
		response.addProperty("result", true);
		return response;
	}
	
	public static JsonObject getSuccessJsonObj(int resCode) {
		JsonObject response = new JsonObject();
		response.addProperty("result", true);
		response.addProperty("resCode", resCode);
		return response;
	}
	
	/**
	 * The item becomes a JSON string; for example, getSuccessJsonString("ok", 3) yields
	 * {"result":true,"response":"ok","resCode":3}.
	 */
	public static String getSuccessJsonString(String item) {
		JsonObject response = getSuccessJsonObj();
		response.addProperty("response", item);
		return new Gson().toJson(response);
	}

	public static String getSuccessJsonString(String item, int resCode) {
		JsonObject response = getSuccessJsonObj();
		response.addProperty("response", item);
		response.addProperty("resCode", resCode);
		return new Gson().toJson(response);
	}
	
	/**
	 * The element is nested as it is, so an object or array becomes structured JSON under
	 * "response" rather than a quoted string.
	 */
	public static String getSuccessJsonString(JsonElement item) {
		JsonObject response = getSuccessJsonObj();
		response.add("response", item);
		return new Gson().toJson(response);
	}

	public static String getSuccessJsonString(JsonElement item, int resCode) {
		JsonObject response = getSuccessJsonObj();
		response.add("response", item);
		response.addProperty("resCode", resCode);
		return new Gson().toJson(response);
	}
	
	public static String getSuccessJsonString(boolean item) {
		JsonObject response = getSuccessJsonObj();
		response.addProperty("response", item);
		return new Gson().toJson(response);
	}

	public static String getSuccessJsonString(boolean item, int resCode) {
		JsonObject response = getSuccessJsonObj();
		response.addProperty("response", item);
		response.addProperty("resCode", resCode);
		return new Gson().toJson(response);
	}
	
	/**
	 * Numbers stay unquoted; for example, 1.5 gives "response":1.5.
	 */
	public static String getSuccessJsonString(Number item) {
		JsonObject response = getSuccessJsonObj();
		response.addProperty("response", item);
		return new Gson().toJson(response);
	}

	public static String getSuccessJsonString(Number item, int resCode) {
		JsonObject response = getSuccessJsonObj();
		response.addProperty("response", item);
		response.addProperty("resCode", resCode);
		return new Gson().toJson(response);
	}
	
	/**
	 * A Character is written as a one-character JSON string.
	 */
	public static String getSuccessJsonString(Character item) {
		JsonObject response = getSuccessJsonObj();
		response.addProperty("response", item);
		return new Gson().toJson(response);
	}

	public static String getSuccessJsonString(Character item, int resCode) {
		JsonObject response = getSuccessJsonObj();
		response.addProperty("response", item);
		response.addProperty("resCode", resCode);
		return new Gson().toJson(response);
	}
	
	
	
	// Fail
	public static String getErrJsonString(String errMsg) {
		JsonObject response = new JsonObject();
		response.addProperty("result", false);
		response.addProperty("error", errMsg);
		return new Gson().toJson(response);
	}
	
	/**
	 * For example, getErrJsonString("timeout", 500) yields
	 * {"result":false,"error":"timeout","resCode":500}.
	 */
	public static String getErrJsonString(String errMsg, int resCode) {
		JsonObject response = new JsonObject();
		response.addProperty("result", false);
		response.addProperty("error", errMsg);
		response.addProperty("resCode", resCode);
		return new Gson().toJson(response);
	}
}
