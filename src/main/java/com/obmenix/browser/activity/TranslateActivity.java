/*
 * Takes text from the "text" extra into an edit box and, on the button, opens its translation in
 * the browser. The text is trimmed, encoded and appended to TRANSLATE_URL. The result goes to
 * MainActivity as its "url" extra, and this screen then closes.
 */
package com.obmenix.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obmenix.browser.R;

/**
 * A text box and a button that opens the text's translation page in the browser.
 */
public class TranslateActivity extends BaseActivity implements View.OnClickListener {

    /** The translation page; the text, encoded, follows it. */
    static final String TRANSLATE_URL = "http://fanyi.baidu.com/#auto/zh/";

    private EditText textEdit;

    /**
     * Any caller can open the screen with text already filled in; a null text leaves the box
     * empty, because onCreate sets only non-null text.
     */
    public static void start(Context context, String text) {
        Intent intent = new Intent(context, TranslateActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        textEdit = (EditText) findViewById(R.id.translate_text);
        String text = getIntent().getStringExtra("text");
        if (text != null) {
            textEdit.setText(text);
        }
        findViewById(R.id.translate_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = textEdit.getText().toString().trim();
        // Nothing to translate: nothing opens.
        if (text.length() == 0) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Uri.encode escapes characters such as spaces, '/' and '#', so "hello world" becomes
        // "hello%20world" and the whole text stays one piece after the page's "#auto/zh/".
        intent.putExtra("url", TRANSLATE_URL + Uri.encode(text));
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the browser does
        // not return here.
        finish();
    }
}
