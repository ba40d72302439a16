/*
 * Loads media rows from the external MediaStore files table, newest first, and feeds them to the
 * picker grid. onCreateLoader builds a CursorLoader with the fragment's selection filter.
 * onLoadFinished turns each row into a MediaFile, formats size, duration, album art and artist,
 * and sets the grid items. On the first load it also groups files into folders by parent directory
 * and hands them to the popup adapter, then marks data as loaded so later loads only refresh the
 * grid.
 */
package com.norrerex.uisdk.mediaPicker;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.norrerex.uisdk.DateUtils;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.mediaPicker.model.MediaFile;
import com.norrerex.uisdk.mediaPicker.model.MediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

  public final MediaPickerFragment grid;
  /**
   * Column order matters: onLoadFinished reads columns by index into this array, so index 1 is the
   * path, 2 the add date, and so on up to 10, the composer.
   */
  public final String[] projection;
  public Uri contentUri;

  public MediaLoaderCallbacks(MediaPickerFragment grid) {
    this.grid = grid;
    projection =
        new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Audio.AudioColumns.TITLE, MediaStore.MediaColumns.SIZE,
            MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.Audio.AudioColumns.COMPOSER};
    contentUri = MediaStore.Files.getContentUri("external");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // A null cursor or one with no rows changes nothing, and the data-loaded flag stays unset.
    if (data != null) {
      List<MediaFile> mediaFiles = new ArrayList<>();
      if (data.getCount() > 0) {
        data.moveToFirst();
        do {
          String path = data
              .getString(data.getColumnIndexOrThrow(projection[1]));

          Log.e("path: ", path);

          long dateTime = data
              .getLong(data.getColumnIndexOrThrow(projection[2]));
          String name = data
              .getString(data.getColumnIndexOrThrow(projection[3]));
          int mediaType = data
              .getInt(data
                  .getColumnIndexOrThrow(projection[4]));
          String mimeType = data
              .getString(data.getColumnIndexOrThrow(projection[5]));
          String title = data
              .getString(data.getColumnIndexOrThrow(projection[6]));
          long fileSize = data
              .getLong(data.getColumnIndexOrThrow(projection[7]));
          if (fileSize != 0) {
            // Bytes become whole mebibytes rounded up, so a file over a size limit never passes it:
            // 5,000,000 bytes gives 5.
            fileSize = (fileSize + 1048575L) / 1048576L;
          }
          String duration = data
              .getString(data.getColumnIndexOrThrow(projection[8]));
          String albumId = data
              .getString(data
                  .getColumnIndexOrThrow(projection[9]));
          String composer = data.getString(data.getColumnIndexOrThrow(
              projection[10]));

          // Duration is stored as text and parsed with Long.parseLong before formatting, which
          // throws NumberFormatException on non-numeric text.
          if (duration != null) {
            duration = (DateUtils.formatDuration(
                    Long.parseLong(duration)
            ));
          }

          Uri albumArtWork = null;
          // Album art is a content URI under the album-art path with the album id appended, so id
          // 12 gives .../albumart/12; rows without an album id get none.
          if (albumId != null && !albumId.isEmpty()) {
            albumArtWork =
                ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                    Long.parseLong(albumId));
          }
          if (composer != null && !composer.isEmpty()) {
            // Square brackets are stripped from the artist text, and a missing or empty value gets
            // the localised unknown-artist string.
            composer = composer.replaceAll("\\[", "");
            composer = composer.replaceAll("\\]", "");
          } else {
            composer = MediaPickerFragment.getAppContext(grid).getResources()
                .getString(R.string.pm_unknown_artist);
          }

          MediaFile mediaFile =
              new MediaFile(path, name, mimeType,
                  mediaType, dateTime, title, fileSize, duration, composer, albumArtWork);
          mediaFiles.add(mediaFile);

          // The folder structure is built only on the first load.
          if (!MediaPickerFragment.isDataLoaded(grid)) {
            // Creating folder structure for the media items.
            File mediaFileObj = new File(path);
            File parentFile = mediaFileObj.getParentFile();

            // A candidate folder is built for each row and matched against existing ones with
            // contains and indexOf, so grouping follows MediaFolder's equals. A match gets the
            // file appended; otherwise the candidate becomes a new folder holding that file.
            MediaFolder mediaFolder = new MediaFolder();
            mediaFolder.bucketId = parentFile.getName();
            mediaFolder.bucketName = parentFile.getAbsolutePath();
            mediaFolder.coverPath = mimeType;
            mediaFolder.cover = mediaFile;

            if (!MediaPickerFragment.getFolders(grid).contains(mediaFolder)) {
              List<MediaFile> mediaFileList = new ArrayList<>();
              mediaFileList.add(mediaFile);
              mediaFolder.items = mediaFileList;
              MediaPickerFragment.getFolders(grid).add(mediaFolder);
            } else {
              ((MediaFolder) MediaPickerFragment.getFolders(grid)
                  .get(MediaPickerFragment.getFolders(grid).indexOf(mediaFolder))).items
                  .add(mediaFile);
            }
          }
        } while (data.moveToNext());

        // The grid always gets the full list from this load, and previously selected paths are
        // then marked on it again.
        MediaPickerFragment.getMediaAdapter(grid).setItems(mediaFiles);
        if (MediaPickerFragment.getSelectedPaths(grid) != null
            && MediaPickerFragment.getSelectedPaths(grid).size() > 0) {
          MediaPickerFragment.getMediaAdapter(grid)
              .restoreSelection(MediaPickerFragment.getSelectedPaths(grid));
        }
        MediaPickerFragment.getPopupAdapter(grid).setFolders(MediaPickerFragment.getFolders(grid));
        // Setting the flag after the folder pass keeps later loads from adding files to folders a
        // second time.
        MediaPickerFragment.setDataLoaded(grid, true);
      }
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Sorting by date_added descending puts the newest media first, which both the grid order and
    // each folder's item order follow.
    return new CursorLoader(MediaPickerFragment.getAppContext(grid), contentUri, projection,
        MediaPickerFragment.getSelection(grid), null, "date_added DESC");
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }
}
