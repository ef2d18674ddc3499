// Stand-in for the ATM-EditText library (com.earthling.atminput), which no registry serves: only
// the members this app calls.
package com.earthling.atminput;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * An amount field typed the way an ATM takes it: every digit typed shifts in from the right
 * ("1", "2", "5" gives 1.25 with Decimals), and deleting shifts digits back out, down to zero.
 * The text always reads Currency, then a space if Spacing, then the amount, with thousands
 * separators if Delimiter and two decimals if Decimals: emptied with the app's settings it reads
 * "RM 0.00". setText() with a plain number ("12.5") shows that amount; any other text is read
 * for its digits.
 */
public class ATMEditText extends AppCompatEditText {

    public String Currency = "";
    public boolean Delimiter;
    public boolean Spacing;
    public boolean Decimals = true;

    private boolean formatting;

    public ATMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                show(format(amountFromDigits(s.toString())));
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The TextView constructor calls this before the fields are set (Currency is still null).
        String plain = text == null ? "" : text.toString().trim();
        if (Currency != null && plain.matches("\\d+(\\.\\d+)?")) {
            BigDecimal amount = new BigDecimal(plain);
            if (!Decimals) amount = amount.setScale(0, RoundingMode.DOWN);
            super.setText(format(amount), type);
        } else {
            super.setText(text, type);
        }
    }

    private String prefix() {
        String currency = Currency == null ? "" : Currency;
        return currency.isEmpty() ? "" : (Spacing ? currency + " " : currency);
    }

    private BigDecimal amountFromDigits(String text) {
        String prefix = prefix();
        if (!prefix.isEmpty() && text.startsWith(prefix)) text = text.substring(prefix.length());
        String digits = text.replaceAll("[^0-9]", "");
        BigInteger units = digits.isEmpty() ? BigInteger.ZERO : new BigInteger(digits);
        return new BigDecimal(units, Decimals ? 2 : 0);
    }

    private String format(BigDecimal amount) {
        String pattern = (Delimiter ? "#,##0" : "0") + (Decimals ? ".00" : "");
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        return prefix() + format.format(amount);
    }

    private void show(String text) {
        if (text.equals(String.valueOf(getText()))) return;
        formatting = true;
        super.setText(text, BufferType.EDITABLE);
        formatting = false;
        setSelection(text.length());
    }
}
