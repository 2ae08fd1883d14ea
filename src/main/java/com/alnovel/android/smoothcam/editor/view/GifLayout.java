/*
 * Wraps an inflated layout that shows either an animated GIF or an editable text item with a
 * border and a delete button, switched by chooseText. In GIF mode the gif methods drive the
 * GifDrawable taken from the image view in setRes, so setRes must run before any of them. In text
 * mode gifStart and gifPause only show the border. Text edits are mirrored into a border TextView.
 * Taps, the IME go action and the delete button are reported through OnEditTextClickListener,
 * which must be set before those events happen.
 */
package com.alnovel.android.smoothcam.editor.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifLayout extends FrameLayout {

    private FrameLayout flBorder;
    private FrameLayout flMain;
    private EditText editText;
    private TextView tvBorder;
    private ImageView ivDelete;
    private GifImageView gifImageView;
    private Context context;

    private boolean isChooseText = false;
    private OnEditTextClickListener listener;
    private GifDrawable gifDrawable;
    private View view;

    public GifLayout(@NonNull Context context) {
        this(context, null);
    }

    public GifLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //添加自定义布局
        view = View.inflate(context, R.layout.item_layout_animation, null);
        this.context = context;
        editText = view.findViewById(R.id.text);
        tvBorder = view.findViewById(R.id.tv_border);
        ivDelete = view.findViewById(R.id.iv_delete);
        flMain = view.findViewById(R.id.fl_main);
        flBorder = view.findViewById(R.id.fl_border);
        gifImageView = view.findViewById(R.id.iv_animation);
        addView(view);
    }

    public void gifTextColor() {
    }

    private void initTextEditor() {
        // These listeners are attached only when text mode is chosen, so in GIF mode nothing here
        // calls the listener.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.setCursorVisible(true);// 再次点击EditText的时候，显示光标
                    flBorder.setVisibility(VISIBLE);
                    ivDelete.setVisibility(VISIBLE);
                    listener.onClick();
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement work as usual.
                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //输入法点击"前往"时收起键盘并确认输入
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    flBorder.setVisibility(GONE);
                    ivDelete.setVisibility(GONE);
                    listener.onSure();
                    editText.setCursorVisible(false);

                    // Returning true marks the go action as handled.
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Both before and after each change, the border text is set to the full current
                // text, so tvBorder matches the EditText once every edit finishes.
                tvBorder.setText(editText.getText().toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvBorder.setText(editText.getText().toString());
            }
        });
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//点击删除GifLayout控件
                listener.onDelete();
            }
        });
    }

    public void chooseText(boolean isChooseText) {
        this.isChooseText = isChooseText;
        // Only one mode is visible at a time: false hides the text frame and shows the GIF, and
        // true does the reverse and wires up the editor.
        if (!isChooseText) {
            flMain.setVisibility(GONE);
            gifImageView.setVisibility(VISIBLE);
        } else {
            flMain.setVisibility(VISIBLE);
            gifImageView.setVisibility(GONE);
            initTextEditor();
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void gifDestroy() {
        // The recycled check lets this run more than once without touching a released drawable.
        if (!gifDrawable.isRecycled()) {
            gifDrawable.stop();
            gifDrawable.recycle();
        }
    }

    public void gifPause() {
        if (isChooseText) {
            flBorder.setVisibility(VISIBLE);
        } else {
            if (gifDrawable.isPlaying()) {
                gifDrawable.pause();
            }
        }
    }

    public void gifRestart() {
        gifDrawable.reset();
    }

    public void gifSeekTo(int position) {
        // Clamps to the drawable's length: with a 2000 ms GIF, a seek to 3000 goes to 2000.
        if (position > gifDrawable.getDuration()) {
            gifDrawable.seekTo(gifDrawable.getDuration());
        } else {
            gifDrawable.seekTo(position);
        }
    }

    public void gifStart() {
        if (isChooseText) {
            flBorder.setVisibility(VISIBLE);
        } else {
            // Each start plays the animation through a single time.
            gifDrawable.setLoopCount(1);
            gifDrawable.start();
        }
    }

    public void setOnEditTextClickListener(OnEditTextClickListener listener) {
        this.listener = listener;
    }

    public void setRes(int res) {
        gifImageView.setImageResource(res);
        // The cast requires a GIF resource that GifImageView loads as a GifDrawable; that drawable
        // is kept for all later playback calls.
        gifDrawable = (GifDrawable) gifImageView.getDrawable();
    }

    public void setSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only hidden when the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    public void setTextAlpha(float alpha) {
        editText.setAlpha(alpha);
    }

    public void setTextColor(int color) {//设置编辑框中字体颜色
        editText.setTextColor(color);
    }

    public interface OnEditTextClickListener {
        void onClick();

        void onDelete();

        void onSure();
    }
}
