/*
 * Full-screen text-entry dialog with cancel and confirm images. show(String) pre-fills the field,
 * shows the dialog and opens the soft keyboard after 200 ms. Confirm hides the dialog and passes
 * the typed text to the right listener as the clicked view's tag. Cancel goes to the left listener
 * if one is given; otherwise the dialog only hides.
 */
package com.galdaria.epson.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdaria.epson.lib.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener{
    private Context context;
    private EditText editText;
    private android.view.View.OnClickListener right_listener,left_listener;
    private ImageView  cancle,ok;
    public CustomDialog(Context context, View.OnClickListener left_listener,View.OnClickListener right_listener) {
        super(context, R.style.Transparent);
        this.context = context;
        this. left_listener = left_listener;
        this.right_listener = right_listener;
        initView();

    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.alert_dialog, null);
        // The window fills the screen in both width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout);
        cancle = (ImageView) layout.findViewById(R.id.cancle);
        ok = (ImageView) layout.findViewById(R.id.ok);
        editText = (EditText)layout.findViewById(R.id.editText);
        // A supplied left listener replaces the default hide-on-cancel, so it has to close the
        // dialog itself if that is wanted.
        if (left_listener == null){
            cancle.setOnClickListener(this);
        }else{
            cancle.setOnClickListener(left_listener);
        }
        // Confirm always goes through onClick, so the text can be attached before the right
        // listener is called.
        ok.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle){
            // hide() keeps the dialog instance, so show(String) can display it again.
            hide();
        }  else if (v.getId() == R.id.ok){
            hide();
            if (right_listener != null){
                // The text travels as the view's tag, and the listener reads it back with
                // getTag().
                v.setTag(editText.getText().toString());
                right_listener.onClick(v);
            }
        }
    }


    public  void show(String text){
        // The placeholder prompt is not copied into the field, so in that case the field keeps its
        // previous content.
        if (!TextUtils.equals(text, "点击输入文字")) {
            editText.setText(text);
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        //延时0.2秒，自动弹出键盘
        this.show();
        editText.performClick();
        // A one-shot Timer waits 200 ms, then asks for the keyboard and cancels itself so its
        // thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }

        }, 200);

    }




}
