/*
 * Groups MediaFile items under a bucket with a cover. Two folders compare equal when their bucket
 * names match ignoring case, or when both are null. An object of any other type falls back to
 * identity.
 */
package com.norrerex.uisdk.mediaPicker.model;

import java.util.List;

public class MediaFolder {
  public String bucketId;
  public String bucketName;
  public List<MediaFile> items;
  public MediaFile cover;
  public String coverPath;

  @Override
  public boolean equals(Object obj) {
    try {
      MediaFolder other = (MediaFolder) obj;
      return other != null && (bucketName == null ? other.bucketName == null : bucketName.equalsIgnoreCase(other.bucketName));
    } catch (ClassCastException e) {
      e.printStackTrace();
      return super.equals(obj);
    }
  }
}
