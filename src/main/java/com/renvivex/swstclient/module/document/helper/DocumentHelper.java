/*
 * Finds readable document files (pdf, Office formats, txt) in the external MediaStore files table
 * and keeps them in one shared list. The singleton looks up the MIME types for its fixed extension
 * list when it is built. queryDocuments builds a selection matching either those MIME types or the
 * file-name suffixes, runs it once to fill the list, and attaches a ContentWatcher. The watcher
 * later prepends new rows or prunes vanished files, then reports the list through the caller's
 * callback. release drops the list and stops the watcher, so the next query starts from scratch.
 */
package com.renvivex.swstclient.module.document.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import callback.ListCallback;
import app.services.ServiceLocator;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.helper.ContentWatcher;
import com.renvivex.swstclient.module.document.model.DocumentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentHelper {

    /**
     * Shared result list, created by the first queryDocuments call and then changed in place by
     * the watcher callbacks; it is null before that and again after release.
     */
    private List<DocumentItem> documents;
    private ContentResolver resolver;
    /**
     * Created once per list lifetime in queryDocuments and stopped in release; it reruns the same
     * selection when the content URI changes.
     */
    private ContentWatcher queryTask;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built helper.
     */
    private static volatile DocumentHelper instance;
    
    private static final String EXT_TXT = "txt";
    private static final String EXT_PDF = "pdf";
    private static final String EXT_PPT = "ppt";
    private static final String EXT_PPTX = "pptx";
    private static final String EXT_DOC = "doc";
    private static final String EXT_DOCX = "docx";
    private static final String EXT_XLS = "xls";
    private static final String EXT_XLSX = "xlsx";
    // pdf, doc, docx, ppt, pptx, txt, xls, xlsx
    private String[] supportedExtensions = new String[]{
            EXT_PDF, EXT_DOC, EXT_DOCX, EXT_PPT, EXT_PPTX, EXT_TXT, EXT_XLS, EXT_XLSX
    };
    /**
     * Parallel to supportedExtensions: mimeTypes[i] is the type the platform reports for
     * supportedExtensions[i].
     */
    private String[] mimeTypes = new String[supportedExtensions.length];
    /**
     * Reverse of mimeTypes, used by getExtension to turn a MIME type back into one of the
     * supported suffixes.
     */
    private Map<String, String> mimeToExtension = new HashMap<>(8);

    /**
     * The lock is taken only while instance is still null; later calls return the field without
     * synchronising.
     */
    public static DocumentHelper getInstance() {
        if (null == instance) {
            synchronized (DocumentHelper.class) {
                if (null == instance) {
                    instance = new DocumentHelper(ServiceLocator.app().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Takes the content resolver from the application context supplied by ServiceLocator, so the
     * singleton is not bound to an Activity.
     */
    private DocumentHelper(Context context) {
        resolver = context.getContentResolver();
        initMimeTypes();
    }

    private DocumentHelper() {
        initMimeTypes();
    }

    /**
     * Returns null for any path containing a "/." segment, so files inside hidden folders such as
     * "/sdcard/.cache/a.pdf" and hidden files themselves are skipped.
     */
    private File toFile(String path) {
        if (path.contains("/.")) return null;
        try {
            return new File(path);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initMimeTypes() {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        for (int i = 0; i < supportedExtensions.length; i++) {
            mimeTypes[i] = mimeTypeMap.getMimeTypeFromExtension(supportedExtensions[i]);
            mimeToExtension.put(mimeTypes[i], supportedExtensions[i]);
        }
        XlogManager.debug("DocumentHelper", "support mine type: " + Arrays.toString(mimeTypes));
    }

    /**
     * Walks the shared list and removes entries whose path no longer exists on disk.
     */
    private void removeMissingFiles() {
        int size = documents.size();
        for (int i = 0; i < size; i++) {
            DocumentItem item = documents.get(i);
            File file = new File(item.getPath());
            if (!file.exists()) {
                // After a removal, size and i are both decremented so the element that shifted
                // into slot i is checked next; e.g. removing index 2 of 5 leaves size 4 and
                // rechecks index 2.
                documents.remove(i);
                size--;
                i--;
            }
        }
    }

    /**
     * Safe to call repeatedly; after it runs, the next queryDocuments call rebuilds both the list
     * and the watcher.
     */
    public void release() {
        if (null != documents) {
            documents.clear();
            documents = null;
        }
        if (null != queryTask) {
            queryTask.stop();
            queryTask = null;
        }
    }

    /**
     * Returns the shared list, filled synchronously on the first call and updated asynchronously
     * afterwards through callback. Later calls return the existing list without querying again.
     */
    public List<DocumentItem> queryDocuments(final ListCallback callback) {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        String[] projections = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MIME_TYPE};

        String selection = "";
        String orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
        String filePath;
        DocumentItem document;
        long fileSize;
        File file;

        StringBuilder builder = new StringBuilder();
        builder.append('(');
        // One argument per MIME placeholder plus one for the DATE_ADDED bound; with the 8
        // supported types that is 9 arguments.
        String[] selectionArg = new String[mimeTypes.length + 1];
        for (int i = 0; i < mimeTypes.length; i++) {
            builder.append(MediaStore.Files.FileColumns.MIME_TYPE)
                    .append("=? or ");
            selectionArg[i] = mimeTypes[i];
        }
        // Binds the trailing "date_added > ?" to 0, so the first query accepts every matching row
        // regardless of when it was added.
        selectionArg[mimeTypes.length] = "0";
        // Stops one short so the last suffix clause can close the parenthesis without a dangling
        // "or".
        for (int i = 0; i < supportedExtensions.length - 1; i++) {
            // _data like '%.pdf' or _data like '%.doc' or ...
            builder.append(MediaStore.Files.FileColumns.DATA)
                    .append(" like '%.")
                    .append(supportedExtensions[i])
                    .append("' or ");
        }
        builder.append(MediaStore.Files.FileColumns.DATA)
                .append(" like '%.")
                .append(supportedExtensions[supportedExtensions.length - 1])
                .append("') and ")
                .append(MediaStore.Files.FileColumns.DATE_ADDED)
                .append(" > ?");
        selection = builder.toString();

        // Only built when absent, so repeated calls do not register more than one watcher.
        if (queryTask == null) {
            queryTask = new ContentWatcher(resolver, queryUri) {
                @Override
                protected void onData(Cursor data) {
                    int count = 0;
                    long lastAdded = 0;
                    while (data.moveToNext()) {
                        String filePath = data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                        File file = toFile(filePath);
                        if (file == null || !file.exists() || !file.canRead()
                                || file.isHidden() || file.isDirectory()) {
                            continue;
                        }
                        DocumentItem document = new DocumentItem();
                        document.setPath(filePath);
                        long fileSize = data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                        document.setModifiedTime(file.lastModified());
                        document.setSize(fileSize);
                        // Inserting at position count keeps the new rows in cursor order (newest
                        // modified first) ahead of the entries already in the list.
                        documents.add(count, document);

                        long added = data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                        if (added > lastAdded) {
                            lastAdded = added;
                            // Hands the newest DATE_ADDED seen so far to the watcher.
                            queryTask.setLastId(added);
                        }
                        count++;
                    }
                    // The callback fires only when at least one new file passed the filters.
                    if (count > 0 && null != callback) {
                        callback.onResult(documents);
                    }
                }

                @Override
                protected void onChanged() {
                    // On a change notification only vanished files are pruned; no new rows are
                    // read here.
                    removeMissingFiles();
                    if (null != callback) {
                        callback.onResult(documents);
                    }
                }
            };
            // The watcher gets the same selection, arguments and ordering as the first query, but
            // a null projection.
            queryTask.setQuery(null, selection, MediaStore.Files.FileColumns.DATE_MODIFIED
                    + " desc");
            queryTask.setSelectionArgs(selectionArg);

        }

        if (documents == null) {
            documents = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = resolver.query(queryUri, projections, selection, selectionArg, orderBy);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            int count = 0;
            long lastAdded = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    file = toFile(filePath);
                    // Rows whose file is missing, unreadable, hidden, a directory or under a "/."
                    // path are dropped.
                    if (file == null || !file.exists() || !file.canRead()
                            || file.isHidden() || file.isDirectory()) {
                        continue;
                    }
                    document = new DocumentItem();
                    document.setPath(filePath);
                    fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                    document.setModifiedTime(file.lastModified());
                    document.setSize(fileSize);
                    documents.add(document);

                    // Rows are ordered by DATE_MODIFIED desc, so the newest DATE_ADDED is tracked
                    // across all kept rows.
                    long added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                    if (added > lastAdded) {
                        lastAdded = added;
                        queryTask.setLastId(added);
                    }
                    count++;
                }
                cursor.close();
            }
        }
        // This is the helper's own list object, so callers that change it change the shared state.
        return documents;
    }

    /**
     * Returns null for any MIME type that is not one of the supported document types.
     */
    public String getExtension(String mimeType) {
        return mimeToExtension.get(mimeType);
    }

    /**
     * Sends a change notification for uri with no specific observer, which wakes content observers
     * registered on it.
     */
    public void notifyChange(Uri uri) {
        ServiceLocator.app().getContext().getContentResolver().notifyChange(uri, null);
    }

    public void openDocumentPicker(Activity activity, int request) {
        Intent chooseIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
        chooseIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        chooseIntent.setType("*/*");
        chooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(chooseIntent, request);
    }

}
