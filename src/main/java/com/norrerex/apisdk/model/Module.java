/*
 * Describes a module by its identifier, with the id, name and enabled flag that Gson fills in, and
 * is passed between Android components as a Parcelable. Two modules count as equal when their
 * identifiers match, so sets and maps of modules key on identifier alone.
 */
package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrerex.apisdk.network.response.GenericResponse;
import com.google.gson.annotations.SerializedName;

public class Module implements Parcelable,GenericResponse{

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("_id")
    public String id;

    @SerializedName("identifier")
    public String identifier;

    @SerializedName("name")
    public String name;

    public Module(String identifier){
        this.identifier=identifier;
    }

    public static final Creator<Module> CREATOR=new ModuleCreator();

    public Module(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.identifier = in.readString();
        this.enabled = in.readByte() != 0;
    }

    /**
     * Only an object of exactly this class can match, not a subclass; id, name and enabled are
     * ignored, and identifier must be non-null because equals is called on it.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj != null &&  obj.getClass() == Module.class){
            Module module=(Module)obj;
            if(identifier.equals(module.getIdentifier())){
                return true;
            }
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public String getIdentifier(){
        return identifier;
    }

    public String getName(){
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Built from identifier alone to stay consistent with equals: an identifier whose hash is h
     * gives 7*3 + h = 21 + h.
     */
    @Override
    public int hashCode() {
        int hash=7;
        hash=hash*3+identifier.hashCode();
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.identifier);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
    }
}
