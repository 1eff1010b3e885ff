/*
 * Same two methods as IDataSourceSerializable, used for single values such as RectF.
 */
package com.cydalin.mid.project;

import org.json.JSONObject;

/** A model value written to and read from the project JSON. */
public interface IDataSerializer {
    void deSerializer(JSONObject jsonObject);

    JSONObject toSerializer();
}
