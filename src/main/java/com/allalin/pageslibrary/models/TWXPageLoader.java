package com.allalin.pageslibrary.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the pages of a downloaded article from its publication.json.
 */
public final class TWXPageLoader {

    private TWXPageLoader() {
    }

    /** Reads {@code <articleFolder>/publication.json}. */
    public static List<TWXPage> load(File articleFolder) throws IOException, JSONException {
        final byte[] bytes = Files.readAllBytes(new File(articleFolder, "publication.json").toPath());
        return parse(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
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
