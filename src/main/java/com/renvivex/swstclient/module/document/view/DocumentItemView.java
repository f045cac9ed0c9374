/*
 * Shows one document row with a type icon, the file name and a formatted size, and starts an
 * upload when the row is tapped. bind stores the DocumentItem and fills the child views. onClick
 * reads that item to report usage, posts a start-upload DocumentAction and then a FileUploadAction
 * carrying the path and hash on the ActionBus, and finally calls AvServerCleaner.closeAvActivity.
 */
package com.renvivex.swstclient.module.document.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.DocumentAction;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;
import com.renvivex.swstclient.module.base.util.AvServerCleaner;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.document.model.DocumentItem;
import com.renvivex.swstclient.module.document.model.UploadRequest;

import com.renvivex.infocus.client.R;

/**
 * 文档列表Item对应View
 */
public class DocumentItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameText;
    private TextView sizeText;

    /**
     * Set by bind and read by onClick, so bind must run before the row can be clicked.
     */
    private DocumentItem document;

    public DocumentItemView(Context context) {
        this(context, null, 0);
    }

    public DocumentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates document_item with this view as its root, so the layout's children attach here and
     * findViewById can resolve them; the whole row is the click target.
     */
    private void initViews(Context context) {
        RelativeLayout.inflate(context, R.layout.document_item, this);
        setBackgroundResource(R.drawable.document_item_background);
        iconView = findViewById(R.id.document_icon);
        nameText = findViewById(R.id.document_name);
        sizeText = findViewById(R.id.document_size);

        setOnClickListener(this);
    }

    /**
     * Matching is by case-sensitive suffix. A name that matches none of these leaves the image the
     * view already shows, which for a reused row is the icon of the item bound before.
     */
    private void setIconByExtension(String name) {
        if (name.endsWith(".ppt") || name.endsWith("pptx")) {
            iconView.setImageResource(R.drawable.ic_document_ppt);
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            iconView.setImageResource(R.drawable.ic_document_doc);
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            iconView.setImageResource(R.drawable.ic_document_xls);
        } else if (name.endsWith(".pdf")) {
            iconView.setImageResource(R.drawable.ic_document_pdf);
        } else if (name.endsWith(".txt")) {
            iconView.setImageResource(R.drawable.ic_document_txt);
        }
    }

    public void bind(DocumentItem item) {
        this.document = item;
        String name = document.getName();
        setIconByExtension(name);
        nameText.setText(name);
        sizeText.setText(FileUtil.formatFileSize(item.getSize()));
    }

    @Override
    public void onClick(View v) {
        // Usage reporting happens before any upload action is posted.
        FridayReportUtil.reportFirstUseFunction("document");
        FridayReportUtil.reportEvent("client_mirror_document");
        // The start notice carries only the path, as its description, and is posted ahead of the
        // upload request built below.
        DocumentAction<Integer> startUploadAction = new DocumentAction<>(DocumentAction.ACTION_START_UPLOAD);
        startUploadAction.setDesc(document.getPath());
        ActionBus.getInstance().postEvent(startUploadAction);
        FileUploadAction uploadAction = new FileUploadAction<>("FileUploadLogic.action_upload");
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.setPath(document.getPath());
        // The first getHash call on this item computes the hash on the click thread; a missing
        // file or a directory sends an empty string.
        uploadRequest.setHash(document.getHash());
        uploadAction.setData(uploadRequest);
        ActionBus.getInstance().postEvent(uploadAction);
        AvServerCleaner.closeAvActivity();
    }
}
