/*
 * Pairs a writer that produces an org.json object with a reader that restores state from one.
 */
package com.cydalin.mid.base;

import org.json.JSONObject;

/** A data source that can be written to and read from JSON. */
public interface IDataSourceSerializable {
    JSONObject toSerializer();

    void deSerializer(JSONObject jsonObject);
}
