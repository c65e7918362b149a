/*
 * Turns a downloaded article's publication.json into its TWXPage objects. load reads the file as
 * UTF-8 through Okio and passes the parsed object to parse, which builds one page for each object
 * in "pages", in array order, with the array index as its fallback id.
 */
package com.allalin.pageslibrary.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * Reads the pages of a downloaded article from its publication.json.
 */
public final class TWXPageLoader {

    private TWXPageLoader() {
    }

    /** Reads {@code <articleFolder>/publication.json}. */
    public static List<TWXPage> load(File articleFolder) throws IOException, JSONException {
        // try-with-resources closes the file even when reading or JSON parsing throws. A missing
        // file or bad JSON reaches the caller as IOException or JSONException.
        try (BufferedSource source = Okio.buffer(Okio.source(new File(articleFolder, "publication.json")))) {
            return parse(new JSONObject(source.readUtf8()));
        }
    }

    /** The pages of {"pages":[...]}. */
    public static List<TWXPage> parse(JSONObject publication) {
        final List<TWXPage> pages = new ArrayList<>();
        final JSONArray array = publication.optJSONArray("pages");
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject page = array.optJSONObject(i);
            if (page != null) pages.add(new TWXPage(page, i));
        }
        return pages;
    }
}
