package com.allalin.articlelibrary.util.categories;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TWXString {

    /**
     * A token is braces around one or more non-brace characters; "{}" and nested braces do not
     * match.
     */
    private static final Pattern TOKEN = Pattern.compile("\\{([^{}]+)\\}");

    private TWXString() {
    }

    /** Replaces each {key} with its value from the library; unknown tokens are kept. */
    public static String remapString(String template, Map<String, String> textLibrary) {
        if (template == null || textLibrary == null) {
            return template;
        }
        Matcher matcher = TOKEN.matcher(template);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = textLibrary.get(matcher.group(1));
            // quoteReplacement keeps $ and \ in values literal; e.g. "{n} items" with n=3 gives "3
            // items", and an unknown "{x}" stays.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /** Upper-cases the first letter of each word and lower-cases the rest. */
    public static String toTitleCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            result.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // A word starts after any whitespace; "hELLO wORLD" gives "Hello World".
            startOfWord = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /** Strips leading and trailing occurrences of trim, e.g. ("/3/", "/") gives "3". */
    public static String trimStringByString(String text, String trim) {
        while (text.startsWith(trim)) {
            text = text.substring(trim.length());
        }
        while (text.endsWith(trim)) {
            text = text.substring(0, text.length() - trim.length());
        }
        return text;
    }
}
