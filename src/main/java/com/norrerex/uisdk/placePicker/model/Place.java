/*
 * Holds one place (title, icon, description and coordinates) and passes it between Android
 * components as a Parcelable. A Place is built in one of four ways: from the field constructor,
 * from the no-argument constructor plus setters, from a JSON place result, or from a Parcel
 * through PlaceCreator. writeToParcel and the Parcel constructor must use the same field order.
 */
package com.norrerex.uisdk.placePicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Place implements Parcelable {

    public String placeTitle;
    public String placeIcon;
    public String placeDescription;
    public double latitude;
    public double longitude;

    public Place(){
        //Needed
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels a Place, and the
     * creator hands the work to the Parcel constructor.
     */
    public static final Creator<Place> CREATOR = new PlaceCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: three strings, then two
     * doubles. Reordering either side puts values into the wrong fields.
     */
    public Place(Parcel in) {
        placeTitle = in.readString();
        placeIcon = in.readString();
        placeDescription = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public Place(String placeTitle, String placeIcon, String placeDescription, double latitude, double longitude) {
        this.placeTitle = placeTitle;
        this.placeIcon = placeIcon;
        this.placeDescription = placeDescription;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    /**
     * optString gives an empty string for an absent key, so title and icon are not null here. The
     * description uses formatted_address and falls back to vicinity, so a result with only
     * vicinity gets that value. A missing lat or lng becomes NaN through optDouble.
     */
    public Place(JSONObject result) {
        placeTitle = result.optString("name");
        placeIcon = result.optString("icon");

        placeDescription = result.optString("formatted_address", result.optString("vicinity"));

        JSONObject geometry = result.optJSONObject("geometry");
        JSONObject location = geometry.optJSONObject("location");
        latitude = location.optDouble("lat");
        longitude = location.optDouble("lng");
    }


    public void setLatitude(double latitude){
        this.latitude = latitude;
    }

    public void setLongitude(double longitude){
        this.longitude = longitude;
    }

    public double getLatitude(){
        return this.latitude;
    }

    public double getLongitude(){
        return this.longitude;
    }

    /**
     * getDescription and getTitle return an empty string in place of null, while getIcon can still
     * return null.
     */
    public String getDescription() {
        return placeDescription != null ? placeDescription : "";
    }

    public String getIcon() {
        return placeIcon;
    }

    public String getTitle() {
        return placeTitle != null ? placeTitle : "";
    }

    @Override
    public String toString() {
        return "Place{" +
                "placeTitle='" + placeTitle + '\'' +
                ", placeIcon='" + placeIcon + '\'' +
                ", placeDescription='" + placeDescription + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.placeTitle);
        dest.writeString(this.placeIcon);
        dest.writeString(this.placeDescription);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }
}
