package com.obvizo.v2.core.common.utils;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Tokens of content templates, written "[NAME]" (as [TITLE], [CAT_&lt;id&gt;]…).
 */
public class TokenSystem {

    /** Category tokens ("[CAT_&lt;section id&gt;]") that no value filled. */
    private static final Pattern EMPTY_CATEGORY_TOKEN = Pattern.compile("\\[CAT_[^\\]\\[]*\\]");

    /** Each "[key]" of the content becomes its value (null values: nothing). */
    public static String replaceGBAttributes(String content, Map<String, String> replacements) {
        if (content == null) {
            return null;
        }
        for (Map.Entry<String, String> replacement : replacements.entrySet()) {
            String value = replacement.getValue() == null ? "" : replacement.getValue();
            content = content.replace("[" + replacement.getKey() + "]", value);
        }
        return content;
    }

    /** Removes the category tokens left without a value. */
    public static String removeEmptyTokens(String content) {
        return content == null ? null : EMPTY_CATEGORY_TOKEN.matcher(content).replaceAll("");
    }
}
