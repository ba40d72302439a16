package com.norrerex.uisdk.mediaPicker.model;

import android.net.Uri;

public class MediaFile {
  /**
   * File Path
   */
  public String path;

  /**
   * Display Name of the file
   */
  public String displayName;

  /**
   * Mime Type of the file
   */
  public String mimeType;

  /**
   * Media Type of the File
   */
  public int mediaType;

  /**
   * Date added to the file
   */
  public long dateAdded;

  /**
   * Title of the media
   */
  public String title;

  /**
   * Size of the file in whole megabytes, rounded up
   */
  public long size;

  /**
   * Formatted duration of the media
   */
  public String duration;

  /**
   * Artist of the media
   */
  public String artist;
  public Uri uri;

  public MediaFile(
      String filePath,
      String fileName,
      String mimeType,
      int mediaType,
      long dateAdded,
      String title,
      long size,
      String duration,
      String artist,
      Uri uri
  ) {
    this.path = filePath;
    this.displayName = fileName;
    this.mimeType = mimeType;
    this.mediaType = mediaType;
    this.dateAdded = dateAdded;
    this.title = title;
    this.size = size;
    this.duration = duration;
    this.artist = artist;
    this.uri = uri;
  }

  /**
   * Files are equal when their paths match ignoring case, so entries whose paths differ only in
   * case count as one file. A non-MediaFile argument falls back to identity comparison.
   */
  @Override
  public boolean equals(Object obj) {
    try {
      if (obj == null) return false;
      MediaFile other = (MediaFile) obj;
      if (path == null) return other.path == null && (uri == null ? other.uri == null : uri.equals(other.uri));
      return path.equalsIgnoreCase(other.path);
    } catch (ClassCastException e) {
      e.printStackTrace();
      return super.equals(obj);
    }
  }
}
