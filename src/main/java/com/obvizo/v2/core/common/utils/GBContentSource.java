package com.obvizo.v2.core.common.utils;

import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where a section or widget reads its items: the settings' content source node
 * {"url": …, "params": {name: value…}}. The request is the url with the params as its query.
 */
public class GBContentSource implements Serializable {

    /** Params of the sort order, taken from the sorting source in the sort replacement. */
    static final String[] SORT_PARAMS = {"sort", "order"};
    static final String PARAM_SORT = "sort";
    static final String PARAM_PERPAGE = "perpage";
    static final String PARAM_GEOLOC = "geoloc";
    static final String SORT_RANDOM = "random";

    private final String mUrl;
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
    private final GBContentSource mSortingSource;

    public GBContentSource(JsonNode node) {
        this(node, null);
    }

    /** A source whose sort params are replaced by those of sortingSource (when it has them). */
    public GBContentSource(JsonNode node, GBContentSource sortingSource) {
        mUrl = Settings.getString(node, "url", "");
        mSortingSource = sortingSource;
        JsonNode params = Settings.getObject(node, "params");
        if (params != null) {
            Iterator<Map.Entry<String, JsonNode>> fields = params.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                if (field.getValue().isValueNode() && !field.getValue().isNull()) {
                    mParams.put(field.getKey(), field.getValue().asText());
                }
            }
        }
    }

    /** The url of the source, without its params. */
    public String getUrl() {
        return mUrl;
    }

    /** The params of the source by name, in their settings order (values as text). */
    public Map<String, String> getParams() {
        return mParams;
    }

    /** The url with its params as query. */
    public String getRequestString() {
        return buildRequest(mParams);
    }

    /** The same request with the sort params of the sorting source in place of this source's own. */
    public String getRequestStringWithSortReplacement() {
        if (mSortingSource == null) {
            return getRequestString();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>(mParams);
        for (String sortParam : SORT_PARAMS) {
            String value = mSortingSource.mParams.get(sortParam);
            if (value != null) {
                params.put(sortParam, value);
            }
        }
        return buildRequest(params);
    }

    public boolean hasPerpageValue() {
        return Utils.isStringValid(mParams.get(PARAM_PERPAGE));
    }

    /** Items are shown in random order: each request gives another list. */
    public boolean isSortingRandom() {
        return SORT_RANDOM.equalsIgnoreCase(mParams.get(PARAM_SORT));
    }

    public boolean isValid() {
        return Utils.isStringValid(mUrl);
    }

    public void setPerpageValue(int perpage) {
        mParams.put(PARAM_PERPAGE, String.valueOf(perpage));
    }

    /** Items depend on the user's location (the request carries it). */
    public boolean useGeoloc() {
        String geoloc = mParams.get(PARAM_GEOLOC);
        return "1".equals(geoloc) || "true".equalsIgnoreCase(geoloc);
    }

    private String buildRequest(Map<String, String> params) {
        Uri.Builder builder = Uri.parse(mUrl).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
