package com.syderel.educate.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text in which one part has its own colour, e.g. the author's name in front of a reply:
 * new StringFormatUtils(context, "小明：好的", "小明：", R.color.color_66afff).fillColor().getResult().
 */
public class StringFormatUtils {

    private final Context context;
    private final String wholeStr;
    private final String highlightStr;
    private final int colorRes;
    private SpannableStringBuilder result;

    /**
     * @param wholeStr     the whole text
     * @param highlightStr the part to colour (its first occurrence)
     * @param colorRes     colour resource id of that part
     */
    public StringFormatUtils(Context context, String wholeStr, String highlightStr, int colorRes) {
        this.context = context;
        this.wholeStr = wholeStr == null ? "" : wholeStr;
        this.highlightStr = highlightStr;
        this.colorRes = colorRes;
    }

    /**
     * Colours the part; when wholeStr doesn't contain it, the text stays plain. Returns this.
     */
    @SuppressWarnings("deprecation")
    public StringFormatUtils fillColor() {
        result = new SpannableStringBuilder(wholeStr);
        if (highlightStr != null && highlightStr.length() > 0) {
            int start = wholeStr.indexOf(highlightStr);
            if (start >= 0) {
                int color = context.getResources().getColor(colorRes);
                result.setSpan(new ForegroundColorSpan(color), start, start + highlightStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /**
     * The coloured text (the plain text if fillColor was not called).
     */
    public SpannableStringBuilder getResult() {
        return result != null ? result : new SpannableStringBuilder(wholeStr);
    }
}
