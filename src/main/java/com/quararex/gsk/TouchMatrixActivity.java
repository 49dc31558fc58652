/*
 * Shows the gesture-password screen and connects the TouchMatrix view to a listener held in a
 * static field. The listener must be set through setTouchMatrixEventListener before the activity
 * starts, because onCreate passes it to the view and then calls onTouchMatrixWillShown. Other code
 * reaches the live screen through getInstance and uses it to set the title, tip, message and
 * footer HTML, show or hide the back button, and mark a wrong pattern. Each text setter rewrites
 * the URL spans so that a tap closes the screen and sends the URL to the listener. Finishing
 * reports a user cancel unless a link click caused the finish.
 */
package com.quararex.gsk;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.gsk.ui.TouchMatrix;
import com.quararex.gsk.utils.ResourceHelper;

import java.util.ArrayList;

/**
 * The activity of touch matrix.
 */
public class TouchMatrixActivity extends Activity {
    /**
     * Static, so it is shared by every instance. onCreate, finish and link clicks all read it.
     */
    static TouchMatrix.TouchMatrixEventListener touchMatrixEventListener;

    /**
     * Holds the most recently created activity so callers outside it can update the screen.
     */
    static TouchMatrixActivity instance;

    TextView txtTitle;

    TextView txtTip;

    TextView txtMessage;

    TextView txtFooter;

    Button btnBack;

    TouchMatrix touchMatrix;

    /**
     * Set by a link click just before finish, so that finish does not also report
     * ACTION_USER_CANCEL. It is never reset because the activity is already ending.
     */
    boolean skipUserCancelCallback = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and the view ids are looked up by name at runtime through ResourceHelper
        // instead of compiled R constants.
        setContentView(ResourceHelper.getId(this, "R.layout.youyun_activity_touch_matrix"));

        instance = this;

        touchMatrix = (TouchMatrix) findViewById(ResourceHelper.getId(this, "R.id.touch_matrix"));
        // The view gets the listener stored at this moment. A later call to the static setter does
        // not reach a view that already exists.
        touchMatrix.setTouchMatrixEventListener(touchMatrixEventListener);

        btnBack = (Button) findViewById(ResourceHelper.getId(this, "R.id.btn_back"));

        txtTitle = (TextView) findViewById(ResourceHelper.getId(this, "R.id.txt_title"));
        // LinkMovementMethod makes link spans in the HTML text react to taps, which is how the
        // replaced spans from observeUrlClick receive onClick.
        txtTitle.setMovementMethod(LinkMovementMethod.getInstance());

        txtTip = (TextView) findViewById(ResourceHelper.getId(this, "R.id.txt_tip"));
        txtTip.setMovementMethod(LinkMovementMethod.getInstance());

        txtMessage = (TextView) findViewById(ResourceHelper.getId(this, "R.id.txt_message"));
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());

        txtFooter = (TextView) findViewById(ResourceHelper.getId(this, "R.id.txt_footer"));
        txtFooter.setMovementMethod(LinkMovementMethod.getInstance());

        btnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden finish, so the listener hears
                // ACTION_USER_CANCEL.
                finish();
            }
        });

        if (touchMatrixEventListener != null) {
            // This runs after every view is bound, so a listener that calls the setters through
            // getInstance here finds the views ready.
            touchMatrixEventListener.onTouchMatrixWillShown();
        }
    }

    @Override
    protected void onDestroy() {
        // 不再留住已结束的界面
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
     */
    public static TouchMatrixActivity getInstance() {
        return instance;
    }

    public void showBackButton(boolean isShown) {
        // GONE also makes onKeyDown swallow the hardware back key.
        btnBack.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void showError(String title, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setTitle(String title) {
        // Image tags in the HTML are resolved by name as drawables, sized to the view's current
        // height. Before layout that height is 0, so the drawable's own size is used instead.
        txtTitle.setText(Html.fromHtml(title, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String text) {
                return getIconForHtmlText(text, txtTitle.getHeight());
            }
        }, null));
        observeUrlClick(txtTitle); 
    }

    public void setTip(String tip) {
        txtTip.setText(Html.fromHtml(tip, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String text) {
                return getIconForHtmlText(text, txtTip.getHeight());
            }
        }, null));
        observeUrlClick(txtTip);
    }

    public void setMessage(String message) {
        txtMessage.setText(Html.fromHtml(message, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String text) {
                return getIconForHtmlText(text, txtMessage.getHeight());
            }
        }, null));
        observeUrlClick(txtMessage); 
    }

    public void setFooter(String footer) {
        txtFooter.setText(Html.fromHtml(footer, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String text) {
                return getIconForHtmlText(text, txtFooter.getHeight());
            }
        }, null));
        observeUrlClick(txtFooter);
    }

    public void showPasswordErrorMark() {
        touchMatrix.showPasswordErrorMark();
    }

    public static void setTouchMatrixEventListener(TouchMatrix.TouchMatrixEventListener touchMatrixEventListener) {
        TouchMatrixActivity.touchMatrixEventListener = touchMatrixEventListener;
    }

    /**
     * Turns an image source name into a drawable from this app's package. An unknown name gives id
     * 0 and a null result. For example, a textHeight of 48 gives square bounds of 48 by 48
     * whatever the image's aspect ratio.
     */
    Drawable getIconForHtmlText(String text, int textHeight) {
        int resourceId = getResources().getIdentifier(text, "drawable", getPackageName());
        Drawable drawable = resourceId == 0 ? null : getResources().getDrawable(resourceId);
        if (drawable == null) {
            return null;
        } else {
            if (textHeight > 0)
                drawable.setBounds(0, 0, textHeight, textHeight);
            else
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    void replaceURLSpan() {
    }

    /**
     * Collects every span with its range and flags, removes them all, then adds them back.
     * URLSpans are swapped for a subclass during this; every other span is re-added unchanged, so
     * the formatting is kept.
     */
    void observeUrlClick(TextView text) {
        class SpanInfo {
            public int Start;
            public int End;
            public int Flags;
            public Object Span;
        }
        ArrayList<SpanInfo> spanList = new ArrayList<SpanInfo>();
        final CharSequence seq = text.getText();
        // Text that is not Spannable is left as it is.
        if (seq instanceof Spannable) {
            final Spannable spanseq = (Spannable) seq;
            Object[] spans = spanseq.getSpans(0, seq.length(), Object.class);
            for (Object span : spans) {
                SpanInfo info = new SpanInfo();
                info.Start = spanseq.getSpanStart(span);
                info.End = spanseq.getSpanEnd(span);
                info.Flags = spanseq.getSpanFlags(span);
                if (span instanceof URLSpan) {
                    info.Span = new URLSpan(((URLSpan)span).getURL()) {
                        // clicked handle
                         @Override
                         public void onClick(View widget) {
                             if (touchMatrixEventListener != null){
                                 // The flag is set before finish so the overridden finish skips
                                 // the cancel callback. super.onClick is never called, so the link
                                 // is not opened; only the listener receives the URL.
                                 skipUserCancelCallback = true;
                                 finish();
                                 touchMatrixEventListener.onLinkClick(getURL());
                             }
                         }
                    };
                } else {
                    info.Span = span;
                }
                spanList.add(info);
            }
            // remove spans
            for (Object span : spans) {
                spanseq.removeSpan(span);
            }
            // set new spans
            for (SpanInfo info : spanList) {
                spanseq.setSpan(info.Span, info.Start, info.End, info.Flags);
            }
        }
        text.invalidate();
    }

    @Override
    public void finish() {
        // The callback below runs on every finish call, including the back button and the back
        // key, so each call reports a cancel unless the flag is set.
        super.finish();

        if (touchMatrixEventListener != null && !skipUserCancelCallback) {
            touchMatrixEventListener.onTouchFinished(
                    TouchMatrix.TouchMatrixEventListener.ACTION_USER_CANCEL, "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key gets its default handling, which ends the activity, only while the back
            // button is visible. Otherwise the key is consumed.
            if (btnBack.getVisibility() == View.VISIBLE) 
                return super.onKeyDown(keyCode, event);
            
            // return true 不响回back键
            return true;
        }  else
            return super.onKeyDown(keyCode, event);
    }
}
