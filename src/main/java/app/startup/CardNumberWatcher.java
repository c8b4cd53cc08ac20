/*
 * Reformats an EditText as the user types, removing spaces and putting one back after every group
 * of four characters. beforeTextChanged records the old length and space count. onTextChanged
 * copies the new text into the shared digits buffer and decides whether to format.
 * afterTextChanged then rebuilds the text, sets it back and moves the cursor past any spaces it
 * added.
 */
package app.startup;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberWatcher implements TextWatcher {
    public StringBuffer digits;
    public boolean formatPending;
    public int maxLength;//整条字符串的长度（连空格一起算的）
    public int previousLength;
    public int spaceCount;
    public static final int MAX_LENGTH = 26;
    public EditText editText;

    /**
     * Registers itself on the field, so the attach helpers do not need to keep the object they
     * create.
     */
    public CardNumberWatcher(EditText editText, int maxLength) {
        this.maxLength = MAX_LENGTH;
        this.previousLength = 0;
        this.formatPending = false;
        this.spaceCount = 0;
        this.digits = new StringBuffer();
        this.editText = editText;
        this.maxLength = maxLength;
        editText.addTextChangedListener(this);
    }

    //默认最大长度26
    public static void attach(EditText editText) {
        new CardNumberWatcher(editText, MAX_LENGTH);
    }

    public static void attachWithMaxLength(EditText editText, int maxLength) {
        new CardNumberWatcher(editText, maxLength);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatPending) {
            StringBuffer textbuf = digits;
            int startSelection = editText.getSelectionEnd();
            int selection = startSelection;
            int i = 0;
            while (i < textbuf.length()) {
                if (textbuf.charAt(i) == ' ') {
                    textbuf.deleteCharAt(i);
                } else {
                    i++;
                }
            }
            int deltaSpaces = 0;
            int pos = 0;
            while (pos < textbuf.length()) {
                // The positions are checked while the buffer grows, so each space lands after a
                // group of four. For example, 123456789 becomes 1234 5678 9, with two spaces
                // added.
                if (pos == 4 || pos == 9 || pos == 14 || pos == 19 || pos == 24) {
                    textbuf.insert(pos, ' ');
                    deltaSpaces++;
                }
                pos++;
            }
            // The cursor moves only when spaces were added. Typing the fifth digit of 12345 adds
            // one space where there were none, so the cursor shifts one place right.
            if (deltaSpaces > this.spaceCount) {
                selection += deltaSpaces - this.spaceCount;
            }
            char[] buffer = new char[textbuf.length()];
            textbuf.getChars(0, textbuf.length(), buffer, 0);
            String result = textbuf.toString();
            if (selection > result.length()) {
                selection = result.length();
            } else if (selection < 0) {
                selection = 0;
            }
            // setText runs all three callbacks again. formatPending is still true at that point,
            // so the nested onTextChanged turns it off and the nested afterTextChanged does
            // nothing.
            this.editText.setText(result);
            // maxLength limits only the cursor position, not how long the text can grow.
            Selection.setSelection(this.editText.getText(), selection >= this.maxLength ? this.maxLength : selection);
            this.formatPending = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int before, int after) {
        this.previousLength = sequence.length();
        if (this.digits.length() > 0) {
            this.digits.delete(0, this.digits.length());
        }
        this.spaceCount = 0;
        for (int i = 0; i < sequence.length(); i++) {
            if (sequence.charAt(i) == ' ') {
                this.spaceCount++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        int currentLength = sequence.length();
        this.digits.append(sequence.toString());
        // Text of three characters or fewer, and edits that leave the length unchanged, are not
        // reformatted.
        if (currentLength == this.previousLength || currentLength <= 3) {
            this.formatPending = false;
        } else if (this.formatPending) {
            this.formatPending = false;
        } else {
            this.formatPending = true;
        }
    }
}
