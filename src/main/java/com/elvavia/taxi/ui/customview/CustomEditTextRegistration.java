/*
 * EditText for registration input, plus a TextWatcher that reformats the typed digits into a fixed
 * pattern. InputMask strips every non-digit, fills the chosen mask's # slots with the digits in
 * order, keeps the mask's literal separators, writes the result back and places the cursor.
 * Writing the text triggers the watcher again, so the isUpdating flag turns that echoed call into
 * a no-op.
 */
package com.elvavia.taxi.ui.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditTextRegistration extends AppCompatEditText {

    public static final int DEFIS_MASK = 1;
    public static final int BRACKETS_MASK = 2;
    public static final int PIN_MASK = 3;

    public static final String D_MASK = "###-###-##-##";
    public static final String B_MASK = "(###) ###-##-##";
    public static final String P_MASK = "#-#-#-#";

    public CustomEditTextRegistration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes only hyphens; with the bracket mask, "(123) 456-78-90" comes back as "(123)
     * 4567890".
     */
    public String getCustomText() {
        return super.getText().toString().replace("-", "");
    }

    public static class InputMask implements TextWatcher {
        private final EditText mEditText;
        protected boolean isUpdating;
        protected String mOldString = "";
        protected String mMask;

        /**
         * A mask code other than the three constants gives an empty mask, which formats any input
         * to an empty string.
         */
        public InputMask(EditText editText, int mask) {
            this.mEditText = editText;

            switch (mask) {
                case DEFIS_MASK:
                    mMask = D_MASK;
                    break;
                case BRACKETS_MASK:
                    mMask = B_MASK;
                    break;
                case PIN_MASK:
                    mMask = P_MASK;
                    break;
                default:
                    mMask = "";
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {
            String str = s.toString().replaceAll("[^\\d]", "");

            StringBuilder ret = new StringBuilder();
            int index = 0;

            // The setText below calls back into this method; that pass only records the digits and
            // clears the flag, which keeps the watcher from recursing without end.
            if (isUpdating) {
                mOldString = str;
                isUpdating = false;
                return;
            }

            // Literal characters are copied as they come, and each # takes the next digit. With
            // D_MASK, the digits 1234 give "123-4", and 123 gives "123-", because the hyphen is
            // appended before the missing digit is found. Digits beyond the last # slot are
            // dropped.
            for (char m : mMask.toCharArray()) {
                if (m != '#') {
                    ret.append(m);
                    continue;
                }
                // charAt throws once the digits run out, and catching that ends the formatting.
                try {
                    ret.append(str.charAt(index));
                } catch (Exception e) {
                    break;
                }
                index++;
            }

            // Set before setText so that the call it triggers is skipped.
            isUpdating = true;
            mEditText.setText(ret.toString());
            mEditText.setSelection(ret.length());
            // After a deletion the cursor goes back to where the edit started. An insert at the
            // start moves it to the end. Any other insert moves it one place past the start, or
            // two places when the text ends in a hyphen, never past the end of the text.
            if (before > 0) {
                mEditText.setSelection(start);
            } else {
                if (start == 0) {
                    mEditText.setSelection(ret.length());
                } else if (ret.charAt(ret.length() - 1) == '-') {
                    mEditText.setSelection(Math.min(start + 2, ret.length()));
                } else {
                    mEditText.setSelection(Math.min(start + 1, ret.length()));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
