package com.zenraro.zy.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that starts with a fixed prefix (e.g. "+86") the user can't remove or type before;
 * getText() includes the prefix.
 */
public class FixedEditText extends AppCompatEditText {

    private String fixedText = "";

    public FixedEditText(Context context) {
        super(context);
    }

    public FixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFixedText(String prefix) {
        fixedText = prefix;
        setFilters(new InputFilter[0]);
        setText(prefix);
        setSelection(prefix.length());
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                if (result.startsWith(fixedText)) {
                    return null;
                }
                // new text without the prefix gets it in front; an edit that would remove it is refused
                return dest.length() == 0 ? fixedText + source.subSequence(start, end) : dest.subSequence(dstart, dend);
            }
        }});
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (fixedText != null && selStart < fixedText.length() && length() >= fixedText.length()) {
            setSelection(fixedText.length(), Math.max(selEnd, fixedText.length()));
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
