package launcher;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the document share screen (DocumentListActivity) through its ARouter path; no extras.
 */
public final class DocumentLauncher {

    public static final String PATH = "/document/documentListActivity";

    private DocumentLauncher() {
    }

    public static void open() {
        ARouter.getInstance().build(PATH).navigation();
    }
}
