// Stand-in for Tencent X5's TbsReaderView (a document reader, plain stand-in): says which file types it
// opens and shows the opened file's name.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {
    private static final List<String> TYPES = Arrays.asList("pdf", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx");
    private final TextView nameView;

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only a fixed extension list is checked here and download is ignored, unlike X5, which asks
     * whether its reader plugin is ready and can fetch it.
     */
    public boolean preOpen(String fileExt, boolean download) {
        return fileExt != null && TYPES.contains(fileExt.toLowerCase(Locale.ROOT));
    }

    public void openFile(Bundle bundle) {
        nameView.setText(new File(String.valueOf(bundle.getString("filePath"))).getName());
    }

    public void onStop() {
        nameView.setText(null);
    }
}
