/*
 * Selects a child by bean property name, with null-safe equality and hashing on that name alone,
 * so two selectors for the same name act as one DiffNode child key.
 */
package com.cydalin.mid.diff.selector;

public class PropertyBeanSelector extends ElementSelector {

    public final String mPropertyName;

    public PropertyBeanSelector(String propertyName) {
        mPropertyName = propertyName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PropertyBeanSelector.class != obj.getClass()) {
            return false;
        }

        PropertyBeanSelector that = (PropertyBeanSelector) obj;
        return mPropertyName != null ? mPropertyName.equals(that.mPropertyName) : that.mPropertyName == null;
    }

    public String getPropertyName() {
        return mPropertyName;
    }

    @Override
    public String getSelectorName() {
        return getPropertyName();
    }

    @Override
    public int hashCode() {
        return (mPropertyName != null ? mPropertyName.hashCode() : 0);
    }

}
