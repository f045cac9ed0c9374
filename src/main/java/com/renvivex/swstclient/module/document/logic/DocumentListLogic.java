/*
 * Answers ACTION_FIND_LOCAL_DOCUMENT events by loading local documents on a background thread and
 * posting the result on the ActionBus. loadDocuments runs DocumentHelper.queryDocuments, sorts the
 * list and posts ACTION_FIND_LOCAL_DOCUMENT_RESPONSE. Later watcher updates arrive through the
 * callback and are posted as ACTION_REFRESH_UPLOAD.
 */
package com.renvivex.swstclient.module.document.logic;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.action.DocumentAction;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.document.model.DocumentItem;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

import callback.ListCallback;
import io.reactivex.functions.Consumer;

public class DocumentListLogic extends BaseComponent {

    private DocumentHelper documentHelper;
    /**
     * Static, so the flag is shared by every instance; a request arriving while a load runs is
     * dropped, not queued.
     */
    private static volatile boolean isLoading = false;

    private void loadDocuments() {
        if (null == documentHelper) {
            documentHelper = DocumentHelper.getInstance();
        }
        // Check and set under the class lock, so two simultaneous requests cannot both start a
        // thread.
        synchronized (DocumentListLogic.class) {
            if (isLoading) return;
            isLoading = true;
        }
        new Thread() {
            @Override
            public void run() {
                isLoading = true;
                List<DocumentItem> documentItems = documentHelper.queryDocuments(new ListCallback() {
                    @Override
                    public void onResult(Object data) {
                        DocumentAction action = new DocumentAction<List>(DocumentAction.ACTION_REFRESH_UPLOAD);
                        action.setData(data);
                        ActionBus.getInstance().postEvent(action);
                    }
                });
                // Sorts in place the helper's shared list, using DocumentItem's natural ordering.
                Collections.sort(documentItems);
                DocumentAction findDocumentResponse = new DocumentAction<List>(DocumentAction.ACTION_FIND_LOCAL_DOCUMENT_RESPONSE);
                findDocumentResponse.setData(documentItems);
                ActionBus.getInstance().postEvent(findDocumentResponse);
                // Cleared only after the response is posted, so a new request can start the next
                // load.
                isLoading = false;
            }
        }.start();
    }

    @Override
    public void dispose() {
        super.dispose();
        // DocumentHelper.release is not called here, so the singleton keeps its list and watcher.
        documentHelper = null;
    }

    @Override
    public void init() {
        Disposable disposable = observeSingleAction(DocumentAction.class, DocumentAction.ACTION_FIND_LOCAL_DOCUMENT)
                .subscribe(new Consumer<DocumentAction>() {
                    @Override
                    public void accept(DocumentAction photoAction) throws Exception {
                        loadDocuments();
                    }
                });
        disposables.add(disposable);
    }
}
