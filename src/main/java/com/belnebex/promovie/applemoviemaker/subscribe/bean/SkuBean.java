/*
 * Holds one SKU display group as plain mutable state: seven public fields, each also reachable
 * through a getter and setter pair, plus a toString that prints them all. Nothing validates or
 * derives values, so each field holds whatever was last written. Ints default to 0, and the
 * strings and the list default to null.
 */
package com.belnebex.promovie.applemoviemaker.subscribe.bean;

import java.util.List;

public class SkuBean {
    public int id;
    public int display_type;
    public String title;
    public int order;
    public String sku_id_selected;
    public String last_modified;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * up through getSku_ids and toString.
     */
    public List<String> sku_ids;

    public int getDisplay_type() {
        return display_type;
    }

    public int getId() {
        return id;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public int getOrder() {
        return order;
    }

    public String getSku_id_selected() {
        return sku_id_selected;
    }

    public List<String> getSku_ids() {
        return sku_ids;
    }

    public String getTitle() {
        return title;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSku_id_selected(String sku_id_selected) {
        this.sku_id_selected = sku_id_selected;
    }

    public void setSku_ids(List<String> sku_ids) {
        this.sku_ids = sku_ids;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes, and a null one prints as null. The list prints
        // through its own toString.
        return "SkuBean{" +
                "id=" + id +
                ", display_type=" + display_type +
                ", title='" + title + '\'' +
                ", order=" + order +
                ", sku_ids=" + sku_ids +
                ", sku_id_selected='" + sku_id_selected + '\'' +
                ", last_modified='" + last_modified + '\'' +
                '}';
    }
}
