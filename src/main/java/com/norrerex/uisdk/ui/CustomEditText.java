/*
 * EditText that tells the keyboard it accepts PNG, GIF, JPEG and WebP images and reports which
 * compound drawable a finger lands on. onCreateInputConnection publishes imageMimeTypes in the
 * EditorInfo and wraps the connection, so committed content goes to commitContentListener, which
 * is built with this view. setCompoundDrawables records the drawables, and onTouchEvent hit-tests
 * them on ACTION_DOWN and passes the matching edge to drawableClickListener. Static accessors
 * expose the MIME list, keyboard callback, commit flag and context of a given instance.
 */
package com.norrerex.uisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.norrerex.uisdk.interfaces.ContentCommitListener;
import com.norrerex.uisdk.interfaces.PositionAware;

public class CustomEditText extends AppCompatEditText {

    public Context context;
    public String[] imageMimeTypes;
    /**
     * setCompoundDrawables only ever replaces these with non-null drawables, so passing null there
     * does not clear a stored one.
     */
    public Drawable leftDrawable, topDrawable, rightDrawable, bottomDrawable;
    public PositionAware drawableClickListener;
    public int touchX = 0;
    public int touchY = 0;

    public boolean commitEnabled = true;
    public ContentCommitListener keyboardInputCallback;

    /**
     * Created once per view with a reference to it and shared by every input connection the view
     * creates.
     */
    public final InputConnectionCompat.OnCommitContentListener commitContentListener = new CommitContentListener(this);

    //constructor
    public CustomEditText(Context context) {
        super(context);
        initialize(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        // The same list goes to the keyboard in onCreateInputConnection; replacing it through
        // setImgTypeString only affects connections created afterwards.
        imageMimeTypes = new String[]{"image/png", "image/gif", "image/jpeg", "image/webp"};
    }

    public static String[] imageTypesOf(CustomEditText editText){
        return editText.imageMimeTypes;
    }

    public static ContentCommitListener keyboardInputCallbackOf(CustomEditText editText){
        return editText.keyboardInputCallback;
    }

    public static boolean isCommitEnabled(CustomEditText editText){
        return editText.commitEnabled;
    }

    public static Context contextOf(CustomEditText editText) {
        return editText.context;
    }

    @Override
    public void finalize() throws Throwable {
        rightDrawable = null;
        bottomDrawable = null;
        leftDrawable = null;
        topDrawable = null;
        super.finalize();

    }

    public String[] getImgTypeString(){
        // Returns the stored array itself, so changes to its elements reach the next EditorInfo.
        String[] mimeTypes = this.imageMimeTypes;
        return mimeTypes;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {

        InputConnection ic = super.onCreateInputConnection(editorInfo);
        // The MIME types must be set on editorInfo before the wrapper is built, so the keyboard
        // sees which content it may commit.
        EditorInfoCompat.setContentMimeTypes(editorInfo, imageMimeTypes);
        // The wrapper routes commitContent calls to commitContentListener and passes all other
        // calls to ic.
        final InputConnection inputConnection = InputConnectionCompat.createWrapper(ic, editorInfo, commitContentListener);

        return inputConnection;
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w,h,oldw,oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is hit-tested; later events of the gesture go straight to the
        // superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Top and bottom hits only report the edge and still let the text field handle the
            // press.
            if (bottomDrawable != null && bottomDrawable.getBounds().contains(touchX, touchY)) {
                if (drawableClickListener != null) {
                    drawableClickListener.setPosition(PositionAware.Edge.BOTTOM);
                }
                return super.onTouchEvent(event);

            } else if (topDrawable != null && topDrawable.getBounds().contains(touchX, touchY)) {
                if (drawableClickListener != null) {
                    drawableClickListener.setPosition(PositionAware.Edge.TOP);
                }
                return super.onTouchEvent(event);

            }
            if (leftDrawable != null) {
                Rect bounds = leftDrawable.getBounds();

                int x, y;
                int distance;
                x = touchX;
                y = touchY;

                //expand the clickable area
                double scaledDistance = getResources().getDisplayMetrics().density * 13.0F;

                distance = (int) (scaledDistance + 0.5);


                // A miss at the raw point is retried after shifting it up and left by the margin.
                // Any coordinate that would drop to 0 or below keeps its raw value, and the
                // smaller coordinate is then used for both. Example with margin 26: touch (30, 40)
                // becomes (4, 14), then (4, 4).
                if (!bounds.contains(touchX, touchY)) {

                    x = touchX - distance;
                    y = touchY - distance;

                    if (x <= 0)
                        x = touchX;
                    if (y <= 0)
                        y = touchY;

                    if (x < y)
                        y = x;

                }


                if (bounds.contains(x, y) && drawableClickListener != null) {
                    drawableClickListener.setPosition(PositionAware.Edge.LEFT);
                    // super is skipped, so the press is not handled as text input. Returning false
                    // on ACTION_DOWN also means the rest of the gesture is not delivered to this
                    // view.
                    event.setAction(MotionEvent.ACTION_CANCEL);

                    return false;
                }

            }
            if (rightDrawable != null) {
                Rect bounds = rightDrawable.getBounds();
                int x, y;

                x = touchX;
                y = touchY;

                //extend the clickable area
                x = x + 13;
                y = y - 13;

                x = getWidth() - x;


                if (bounds.contains(((x <= 0) ? x + 13 : x), ((y <= 0) ? touchY : y)) && drawableClickListener != null) {
                    drawableClickListener.setPosition(PositionAware.Edge.RIGHT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }


                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setImgTypeString(String[] imgType){
        this.imageMimeTypes = imgType;
    }

    public void setDrawableClickListener(PositionAware clickListener) {
        this.drawableClickListener = clickListener;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Each argument is recorded only when non-null, while the superclass receives all four
        // unchanged.
        if (left != null) {
            leftDrawable = left;
        }
        if (right != null) {
            rightDrawable = right;
        }
        if (top != null) {
            topDrawable = top;
        }
        if (bottom != null) {
            bottomDrawable = bottom;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void setKeyBoardInputCallbackListener(ContentCommitListener obj){
        this.keyboardInputCallback = obj;
    }
}
