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
   * Size of the file in bytes
   */
  public long size;

  /**
   * Media Folder Name
   */
  public String bucketName;

  /**
   * Date added to the file
   */
  public long dateAdded;

  /**
   * Unique Id of the folder in which this file lies
   */
  public String folderId;

  /**
   * Thumbnail file path
   */
  public String thumbnailPath;
  public Uri uri;

  public MediaFile(
      String filePath,
      String fileName,
      String mimeType,
      int mediaType,
      long size,
      String bucketName,
      long dateAdded,
      String folderId,
      String thumbnailPath,
      Uri uri
  ) {
    this.path = filePath;
    this.displayName = fileName;
    this.mimeType = mimeType;
    this.mediaType = mediaType;
    this.size = size;
    this.bucketName = bucketName;
    this.dateAdded = dateAdded;
    this.folderId = folderId;
    this.thumbnailPath = thumbnailPath;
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
