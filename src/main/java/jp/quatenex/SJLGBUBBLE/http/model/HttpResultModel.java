/*
 * Mutable holder for one HTTP response: the status code, response type, body object and headers,
 * plus a text form of the stream and a downloaded image. The static toString(HttpResultModel)
 * serializes it with Gson and skips every transient field, so the headers, the text body and the
 * bitmap never appear in the JSON.
 */
package jp.quatenex.SJLGBUBBLE.http.model;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

import jp.quatenex.SJLGBUBBLE.http.HttpConstants;

import org.apache.http.Header;

public class HttpResultModel {

	private Object response;
	/**
	 * Stays -1 until it is set, so a model whose code was never filled in reads as -1 rather than
	 * as an HTTP status.
	 */
	private int resCode = -1;
	private HttpConstants.HTTP_RES_TYPE resType;
	private transient Header[] resHeaders;

    private String lb_ac;

    /**
     * stream
     */
    private transient String responseToString;

    /**
     * image
     */
    private transient Bitmap downloadImage = null;

	public String getResponseToString() {
		return responseToString;
	}

	public void setResponseToString(String responseToString) {
		this.responseToString = responseToString;
	}

	public Bitmap getDownloadImage() {
		return downloadImage;
	}

	public void setDownloadImage(Bitmap downloadImage) {
		this.downloadImage = downloadImage;
	}

	public int getResCode() {
		return resCode;
	}
	public void setResCode(int resCode) {
		this.resCode = resCode;
	}
	public HttpConstants.HTTP_RES_TYPE getResType() {
		return resType;
	}
	public void setResType(HttpConstants.HTTP_RES_TYPE resType) {
		this.resType = resType;
	}
	public Object getResponse() {
		return response;
	}
	public void setResponse(Object response) {
		this.response = response;
	}
	public Header[] getResHeaders() {
		return resHeaders;
	}
	public void setResHeaders(Header[] resHeaders) {
		this.resHeaders = resHeaders;
	}

    public String getLb_ac() {
        return lb_ac;
    }

    public void setLb_ac(String lb_ac) {
        this.lb_ac = lb_ac;
    }

    /**
     * Static, so it does not override Object.toString; Gson turns a null argument into the JSON
     * text null.
     */
    public static String toString(HttpResultModel res) {
        GsonBuilder builder = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT);
        Gson gson = builder.create();
        return gson.toJson(res);
    }
}
