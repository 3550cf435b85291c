package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.R;

/**
 * One filter of the members search: a profile field (its id and title) and the value the user
 * gave it. Sent as {"id": fieldId, "value": value}.
 */
public abstract class GBSearch extends LinearLayout {

    protected final String mFieldId;
    protected TextView mTitle;

    protected GBSearch(Context context, String fieldId, String title) {
        super(context);
        mFieldId = fieldId;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.users_search_field, this, true);
        mTitle = findViewById(R.id.users_search_field_title);
        mTitle.setText(title);
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.users_search_field_spacing), 0, 0);
    }

    public String getFieldId() {
        return mFieldId;
    }

    /** The value given, empty when the filter is not used. */
    public abstract String getFieldDataAsSimpleString();

    /** Sets the value back (e.g. when the filters panel opens again). */
    public abstract void setFieldData(String value);

    public ObjectNode getFieldDataAsJson() {
        ObjectNode node = JsonNodeFactory.instance.objectNode();
        node.put("id", mFieldId);
        node.put("value", getFieldDataAsSimpleString());
        return node;
    }
}
