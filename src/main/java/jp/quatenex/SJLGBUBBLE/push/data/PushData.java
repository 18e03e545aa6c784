/*
 * Holds the fields of one push message, built from the JSON payload by parse and passed between
 * components as a Parcelable. parse reads top-level keys with defaults, accepts "params" either as
 * a nested object or as a string holding JSON, and derives the push type from its "pType" key. The
 * Parcel constructor and writeToParcel must handle the fields in the same order, or values shift
 * into the wrong fields.
 */
package jp.quatenex.SJLGBUBBLE.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.android.commons.lang.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushData implements Parcelable {

    /**
     * Defaults of empty strings, 0 and NONE mean a payload missing keys yields empty values rather
     * than nulls.
     */
    private String sender = "";
    private String content = "";
    private String msgid = "";
    private String catg = "";
    private int btnType = 0;
    private String sound = "";
    private String params = "";
    private PushType pushType = PushType.NONE;
    private String sid = "";

    public PushData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null type string keeps the
     * NONE default.
     */
    public PushData(Parcel source) {
        sender = source.readString();
        content = source.readString();
        msgid = source.readString();
        catg = source.readString();
        btnType = source.readInt();
        sound = source.readString();
        params = source.readString();
        String pushTypeString = source.readString();
        if (pushTypeString != null) {
            pushType = PushType.toPushType(pushTypeString);
        }
        sid = source.readString();
    }

    /**
     * Throws JSONException when json is not a valid object, or when "params" is a non-empty string
     * that is not valid JSON. Trace: {"content":"hi","params":"{\"pType\":\"GIO\"}"} gives content
     * "hi", params parsed from the string, push type GIO.
     */
    public static PushData parse(String json) throws JSONException {
        JSONObject jObj = new JSONObject(json);

        PushData data = new PushData();

        data.setBtnType(jObj.optInt("btnType", 0));
        data.setCatgoryString(jObj.optString("catg", ""));
        data.setContent(jObj.optString("content", ""));
        data.setMsgid(jObj.optString("msgid", ""));

        // optJSONObject yields null when "params" is absent or holds a string, which is why the
        // string form is tried next.
        JSONObject paramsObj = jObj.optJSONObject("params");
        if (paramsObj == null) {
            String paramsString = jObj.optString("params");
            if (!StringUtils.isEmpty(paramsString)) {
                paramsObj = new JSONObject(paramsString);
            }
        }

        if (paramsObj != null) {
            // Stores the re-serialized object text, not the original string from the payload.
            data.setParams(paramsObj.toString());

            // A missing "pType" gives "", which toPushType turns into NONE.
            String pushTypeString = paramsObj.optString("pType", "");

            if (pushTypeString != null) {
                try {
                    data.setPushType(PushType.toPushType(pushTypeString));
                } catch (Exception e) {
                }
            }
        }

        data.setSender(jObj.optString("sender", ""));
        data.setSound(jObj.optString("sound", ""));
        data.setSid(jObj.optString("sid", ""));

        return data;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Lets Android rebuild a PushData from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<PushData> CREATOR = new Parcelable.Creator<PushData>() {
        public PushData createFromParcel(Parcel source) {
            return new PushData(source);
        }

        public PushData[] newArray(int size) {
            return new PushData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sender);
        dest.writeString(content);
        dest.writeString(msgid);
        dest.writeString(catg);
        dest.writeInt(btnType);
        dest.writeString(sound);
        dest.writeString(params);
        // A null type is written as a null string, which the Parcel constructor reads back as
        // NONE.
        String pushTypeStr = null;
        if (pushType != null) {
            pushTypeStr = pushType.toString();
        }
        dest.writeString(pushTypeStr);
        dest.writeString(sid);
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getCategoryString() {
        return catg;
    }

    public void setCatgoryString(String catg) {
        this.catg = catg;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getBtnType() {
        return btnType;
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public void setPushType(PushType pushType) {
        this.pushType = pushType;
    }

    public PushType getPushType() {
        return pushType;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * True when content is empty, including payloads that had no "content" key at all.
     */
    public boolean isPreview() {
        return StringUtils.isEmpty(content);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Push Data ===============").append("\n");
        sb.append("sender: ").append(sender).append("\n");
        sb.append("content: ").append(content).append("\n");
        sb.append("msgid: ").append(msgid).append("\n");
        sb.append("catg: ").append(catg).append("\n");
        sb.append("btnType: ").append(btnType).append("\n");
        sb.append("sound: ").append(sound).append("\n");
        sb.append("params: ").append(params).append("\n");
        sb.append("pushType: ").append("\n").append(pushType).append("\n");
        sb.append("sid: ").append(sid).append("\n");
        return sb.toString();
    }

}
