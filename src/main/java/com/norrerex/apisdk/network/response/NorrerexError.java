/*
 * Error passed back from network calls, holding the HTTP status, the server's name, message and
 * code, and the request's data map. It can be built from explicit values, from a message alone,
 * from a raw error body, or from a Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order, or unparcelled errors get shifted values.
 */
package com.norrerex.apisdk.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.R;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorrerexError implements Parcelable {

    @SerializedName("statusCode")
    public int statusCode;

    @SerializedName("name")
    public String name;

    @SerializedName("message")
    public String message;

    @SerializedName("code")
    public String code;

    /**
     * Has no SerializedName, so Gson would match it by the field name itself; it is also carried
     * through the Parcel.
     */
    public Map<String, Object> requestData;

    public NorrerexError(int statusCode, String name, String message, String code, Map<String, Object> requestData) {
        this.statusCode = statusCode;
        this.name = name;
        this.message = message;
        this.code = code;
        this.requestData = requestData;
    }

    /**
     * Message-only form: statusCode stays 0 and name, code and requestData stay null.
     */
    public NorrerexError(String message) {
        this.message = message;
    }

    /**
     * Parses a server error body shaped like {"error":{"name","message","code"}}. Null, empty,
     * non-JSON or error-less bodies get the generic localized message, leaving name and code null.
     * Needs Norrerex initialised for its context.
     */
    public NorrerexError(int statusCode, String errorMessage, Map<String, Object> requestData) {
        this.statusCode = statusCode;
        this.requestData = requestData;

        if( errorMessage == null || errorMessage.isEmpty() ) {
            this.message = Norrerex.getInstance().getContext().getResources().getString(R.string.pm_something_went_wrong);
            return;
        }

        try {
            final JSONObject errorObject = new JSONObject(errorMessage);

            // Example: {"error":{"message":"x"}} gives message "x", while name and code become
            // empty strings from optString rather than null.
            if( errorObject.length() > 0 && errorObject.has("error") ) {
                final JSONObject error = errorObject.optJSONObject("error");
                this.name = error.optString("name");
                this.message = error.optString("message");
                this.code = error.optString("code");
            } else {
                this.message = Norrerex.getInstance().getContext().getResources().getString(R.string.pm_something_went_wrong);
            }
        } catch (Exception e) {
            // Also reached when "error" is not an object, e.g. {"error":"x"}: optJSONObject
            // returns null and the first optString throws.
            this.message = Norrerex.getInstance().getContext().getResources().getString(R.string.pm_something_went_wrong);
            e.printStackTrace();
        }
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getRequestData() {
        return requestData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setRequestData(Map<String, Object> requestData) {
        this.requestData = requestData;
    }

    @Override
    public String toString() {
        return "NorrerexError{" +
                "statusCode=" + statusCode +
                ", name='" + name + '\'' +
                ", message='" + message + '\'' +
                ", code='" + code + '\'' +
                ", requestData=" + requestData +
                '}';
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the reads in the Parcel constructor field for field.
        parcel.writeInt(statusCode);
        parcel.writeString(name);
        parcel.writeString(message);
        parcel.writeString(code);
        // writeMap can only write values whose types Parcel supports.
        parcel.writeMap(requestData);
    }

    /**
     * Android looks up this public static CREATOR by name when unparcelling.
     */
    public static final Parcelable.Creator<NorrerexError> CREATOR = new NorrerexErrorCreator();

    public NorrerexError(Parcel in)
    {
        statusCode = in.readInt();
        name = in.readString();
        message = in.readString();
        code = in.readString();
        // readMap fills a map it is given rather than returning one, so the map is created first.
        requestData = new HashMap<>();
        in.readMap(requestData, Object.class.getClassLoader());
    }
}
