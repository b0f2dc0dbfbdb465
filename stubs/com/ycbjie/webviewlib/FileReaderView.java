// Stand-in for webviewlib's FileReaderView (a document renderer over the X5 reader): only the
// members this app calls. It renders nothing: it keeps the path of the file it is shown and
// displays that path as text.
package com.ycbjie.webviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FileReaderView extends FrameLayout {
    private final TextView text;
    private String filePath;

    public FileReaderView(Context context) {
        this(context, null);
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = new TextView(context);
        addView(text);
    }

    public void show(String filePath) {
        this.filePath = filePath;
        text.setText(filePath);
    }

    /** Ends the reading; the stand-in has nothing to release. */
    public void stop() {
    }

    public String getFilePath() {
        return filePath;
    }
}
