/*
 * Turns a MediaStore cursor into the media picker's data: one MediaFile per row for the grid, plus
 * folder groupings on the first completed load. onCreateLoader queries the external Files table
 * using the fragment's selection, newest first. onLoadFinished then pushes the list to the
 * fragment's grid adapter, restores any preselected paths, gives the folders to the popup adapter
 * and sets the fragment's loaded flag. All shared state lives on the MediaPickerFragment and is
 * reached through its static accessors.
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

/**
 * Used by MediaPickerFragment only on Android Q and later; older releases go through
 * MediaLoaderCallbacks.
 */
public class FileLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    public final MediaPickerFragment fragment;
    /**
     * onLoadFinished reads columns through this array by index, for example projection[1] for the
     * path. Reordering the entries changes which column feeds each MediaFile field.
     */
    public final String[] projection;
    public Uri contentUri;

    public FileLoaderCallbacks(MediaPickerFragment mediaPickerFragment) {
        fragment = mediaPickerFragment;
        projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DURATION,
                MediaStore.Audio.AudioColumns.ALBUM_ID
        };
        // One query on the Files table can cover images, video and audio together; the fragment's
        // selection narrows it to the chosen types.
        contentUri = MediaStore.Files.getContentUri("external");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // This method is triggered when loader finish loading media files
        if (data != null) {
            // Collects every row and reaches the adapter only after the loop, so the grid is
            // replaced in one call.
            List<MediaFile> temp = new ArrayList<>();
            // An empty or null cursor leaves the grid, the folders and the loaded flag untouched,
            // so a later load will still build the folders.
            if (data.getCount() > 0) {
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(projection[1]));
                    Log.e("path: ", path);
                    long dateAdded = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                    String fileName = data.getString(data.getColumnIndexOrThrow(projection[3]));
                    int mediaType = data.getInt(data.getColumnIndexOrThrow(projection[4]));
                    String mimeType = data.getString(data.getColumnIndexOrThrow(projection[5]));
                    String mediaTitle = data.getString(data.getColumnIndexOrThrow(projection[6]));
                    long fileSize = data.getLong(data.getColumnIndexOrThrow(projection[7]));
                    if (fileSize != 0) {
                        // Whole megabytes rounded up, so a file over a size limit never passes it.
                        // For example, 5,500,000 bytes gives 6, and 1 to 1,048,576 bytes gives 1.
                        fileSize = (fileSize + 1024 * 1024 - 1) / (1024 * 1024);
                    }

                    String duration = data.getString(data.getColumnIndexOrThrow(projection[8]));
                    String albumArt = data.getString(data.getColumnIndexOrThrow(projection[9]));
                    // DURATION is null for rows without it, such as most images, and those files
                    // keep a null duration. Otherwise the millisecond value is turned into display
                    // text.
                    if (duration != null) {
                        duration = DateUtils.formatDuration(Long.parseLong(duration));
                    }
                    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    Uri albumArtUri = null;
                    if (albumArt != null && !albumArt.isEmpty()) {
                        albumArtUri =  ContentUris.withAppendedId(sArtworkUri, Long.parseLong(albumArt));
                    }

                    MediaFile mediaFile = new MediaFile(path, fileName, mimeType, mediaType, dateAdded, mediaTitle, fileSize, duration,
                            MediaPickerFragment.getAppContext(fragment).getResources().getString(R.string.pm_unknown_artist), albumArtUri);
                    temp.add(mediaFile);
                    // Folders are grouped only until the first load completes; a reload through
                    // reloadMedia refreshes the grid but leaves the folder list as it was.
                    if (!MediaPickerFragment.isDataLoaded(fragment)) {
                        File folderFile = new File(path).getParentFile();

                        MediaFolder mediaFolder = new MediaFolder();
                        mediaFolder.bucketId = folderFile.getName();
                        mediaFolder.bucketName = folderFile.getAbsolutePath();
                        mediaFolder.coverPath = mimeType;
                        mediaFolder.cover = mediaFile;
                        // Matching depends on MediaFolder's equality. Rows arrive newest first, so
                        // the first file seen in a folder, its newest, stays that folder's cover;
                        // later files are only appended to its items.
                        if (!MediaPickerFragment.getFolders(fragment).contains(mediaFolder)) {
                            List<MediaFile> tempList = new ArrayList<>();
                            tempList.add(mediaFile);
                            mediaFolder.items = tempList;
                            MediaPickerFragment.getFolders(fragment).add(mediaFolder);
                        } else {
                            MediaFolder currentMediaFolder = (MediaFolder) MediaPickerFragment.getFolders(fragment).get(MediaPickerFragment.getFolders(fragment).indexOf(mediaFolder));
                            currentMediaFolder.items.add(mediaFile);
                        }
                    }
                } while (data.moveToNext());
                MediaPickerFragment.getMediaAdapter(fragment).setItems(temp);
                // Runs after setItems so that paths passed in as default results show as checked
                // among the newly loaded items.
                if (MediaPickerFragment.getSelectedPaths(fragment) != null && MediaPickerFragment.getSelectedPaths(fragment).size() > 0) {
                    MediaPickerFragment.getMediaAdapter(fragment).restoreSelection(MediaPickerFragment.getSelectedPaths(fragment));
                }
                MediaPickerFragment.getPopupAdapter(fragment).setFolders(MediaPickerFragment.getFolders(fragment));
                MediaPickerFragment.setDataLoaded(fragment, true);
            }
        }
    }
    /**
     * Loader id and arguments are ignored. The selection string comes from the fragment, there are
     * no selection arguments, and rows are sorted by DATE_ADDED descending.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created
        return new CursorLoader(MediaPickerFragment.getAppContext(fragment), contentUri, projection, MediaPickerFragment.getSelection(fragment),
                null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
           // Do nothing
    }
}
