package com.lorrinor.yjad.util;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class Utils {
    /**
     * Password digest sent to the server: MessageDigest "SHA" (SHA-1) of the UTF-8 bytes, lowercase hex.
     */
    public static String SHA(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA").digest(text.getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a click listener on view that ignores clicks within one second of the last one it passed on.
     */
    public static void OneClick(Activity activity, final View.OnClickListener listener, View view) {
        final long[] last = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (last[0] == 0 || now - last[0] >= 1000) {
                    last[0] = now;
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Keeps blanks out of an e-mail field as it is typed.
     */
    public static void StringWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (Character.isWhitespace(s.charAt(i))) s.delete(i, i + 1);
                }
            }
        });
    }

    /**
     * Two decimals, e.g. 1234.5 gives "1234.50".
     */
    public static String formatNumber(double number) {
        return new DecimalFormat("0.00").format(number);
    }

    /**
     * Money in the unit AdDataBrowseView labels it with: 万 from 10000, 千 from 1000.
     */
    public static String formatMoney(double money) {
        return formatNumber(scale(money));
    }

    /**
     * Counts in the unit AdDataBrowseView labels them with: 万次 from 10000, 千次 from 1000.
     */
    public static String formatCount(double count) {
        return formatNumber(scale(count));
    }

    private static double scale(double value) {
        return value >= 10000 ? value / 10000 : value >= 1000 ? value / 1000 : value;
    }
}
