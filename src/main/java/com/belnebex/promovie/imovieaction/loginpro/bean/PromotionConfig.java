/*
 * Carries one promotion's settings as a tree of plain Serializable beans: top-level identity,
 * ordering, page and timing values, plus optional filter, banner, discount, countdown-style colour
 * and pop-up sub-configs. Nothing here computes or validates anything, so each value reaches
 * callers exactly as it was set. AdviMovieActivity receives a whole instance as an Intent extra
 * under "tag_pop_config" and reads its values in the pop-up screen. It also hands the same
 * instance to PromoManager for click records. Any field added here, including in a nested class,
 * must itself be Serializable or writing the extra fails at runtime.
 */
package com.belnebex.promovie.imovieaction.loginpro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Each field is public and also has a get/set pair that reads or writes the field directly, so
 * both routes see the same state and neither one checks or copies values.
 */
public class PromotionConfig implements Serializable {

    /**
     * Keep this value fixed: Java serialization compares it on read, and a changed value makes
     * earlier serialized instances fail with InvalidClassException. Each nested class carries its
     * own value for the same reason.
     */
    public static final long serialVersionUID = -890147089509727069L;
    /**
     * Primitive fields default to 0 when never set, so a zero id or order cannot be told apart
     * from an absent one.
     */
    public int id;
    public int order;
    public String title;
    public String last_modified;
    /**
     * Null until set. The getter hands back this same list object, so a caller that edits it
     * changes the config too.
     */
    public List<Integer> show_pages;
    /**
     * Null when no filter was supplied. Callers must check it before reading the nested bean.
     */
    public FilterConfigBean filter_config;
    /**
     * Held as a plain number. Nothing in this class decrements it, so it keeps whatever value was
     * last set.
     */
    public long remaining_seconds;
    /**
     * Stored as a raw int with no range check; its meaning is left to the code that reads it.
     */
    public int display_type;
    public BannerConfigBean banner_config;
    public DiscountConfigBean discount_config;
    public TimeConfigBean time_config;
    /**
     * AdviMovieActivity reads this sub-config directly and null-checks it before use. No other
     * sub-config is read in that activity.
     */
    public PopConfigBean pop_config;

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getLast_modified() {
        return last_modified;
    }

    /**
     * Returns the stored reference itself, not a copy.
     */
    public List<Integer> getShow_pages() {
        return show_pages;
    }

    public FilterConfigBean getFilter_config() {
        return filter_config;
    }

    public long getRemaining_seconds() {
        return remaining_seconds;
    }

    public int getDisplay_type() {
        return display_type;
    }

    public BannerConfigBean getBanner_config() {
        return banner_config;
    }

    public DiscountConfigBean getDiscount_config() {
        return discount_config;
    }

    public TimeConfigBean getTime_config() {
        return time_config;
    }

    public PopConfigBean getPop_config() {
        return pop_config;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public void setShow_pages(List<Integer> show_pages) {
        this.show_pages = show_pages;
    }

    public void setFilter_config(FilterConfigBean filter_config) {
        this.filter_config = filter_config;
    }

    public void setRemaining_seconds(long remaining_seconds) {
        this.remaining_seconds = remaining_seconds;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    public void setBanner_config(BannerConfigBean banner_config) {
        this.banner_config = banner_config;
    }

    public void setDiscount_config(DiscountConfigBean discount_config) {
        this.discount_config = discount_config;
    }

    public void setTime_config(TimeConfigBean time_config) {
        this.time_config = time_config;
    }

    public void setPop_config(PopConfigBean pop_config) {
        this.pop_config = pop_config;
    }

    /**
     * Groups product ids and an activity-frequency window. Both members stay null until set.
     */
    public static class FilterConfigBean implements Serializable{

        public static final long serialVersionUID = 8030975588570546206L;
        /**
         * May be null or empty. Duplicates are kept as given, since this is a plain List.
         */
        public List<String> product_id;
        public ActiveFrequencyBean active_frequency;

        public List<String> getProduct_id() {
            return product_id;
        }

        public ActiveFrequencyBean getActive_frequency() {
            return active_frequency;
        }

        public void setProduct_id(List<String> product_id) {
            this.product_id = product_id;
        }

        public void setActive_frequency(ActiveFrequencyBean active_frequency) {
            this.active_frequency = active_frequency;
        }

        /**
         * Holds two min/max pairs, one for days and one for counts. The values are stored as
         * given, and any ordering between min and max is left to the reader. Unset bounds read as
         * 0.
         */
        public static class ActiveFrequencyBean implements Serializable{
            public static final long serialVersionUID = 6851084094074703377L;
            public int day_max;
            public int day_min;
            public int count_max;
            public int count_min;

            public int getDay_max() {
                return day_max;
            }

            public int getDay_min() {
                return day_min;
            }

            public int getCount_max() {
                return count_max;
            }

            public int getCount_min() {
                return count_min;
            }

            public void setDay_max(int day_max) {
                this.day_max = day_max;
            }

            public void setDay_min(int day_min) {
                this.day_min = day_min;
            }

            public void setCount_max(int count_max) {
                this.count_max = count_max;
            }

            public void setCount_min(int count_min) {
                this.count_min = count_min;
            }
        }
    }

    /**
     * Two URL strings kept as plain text. Nothing here parses or validates them.
     */
    public static class BannerConfigBean implements Serializable{

        public static final long serialVersionUID = 6963978606489875461L;
        public String img_url;
        public String jump_url;

        public String getImg_url() {
            return img_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * Sizes are ints and colours are strings. Neither kind is parsed here, so any colour format
     * problem only shows up where the consumer parses it.
     */
    public static class DiscountConfigBean implements Serializable{

        public static final long serialVersionUID = 7215011265000004177L;
        public int original_price_size;
        public String original_price_color;
        public int discount_price_size;
        public String discount_price_color;
        public String discount_txt;
        /**
         * A plain string kept alongside the display settings. Nothing in this class links it to
         * any other field.
         */
        public String purchase_id;

        public int getOriginal_price_size() {
            return original_price_size;
        }

        public String getOriginal_price_color() {
            return original_price_color;
        }

        public int getDiscount_price_size() {
            return discount_price_size;
        }

        public String getDiscount_price_color() {
            return discount_price_color;
        }

        public String getDiscount_txt() {
            return discount_txt;
        }

        public String getPurchase_id() {
            return purchase_id;
        }

        public void setOriginal_price_size(int original_price_size) {
            this.original_price_size = original_price_size;
        }

        public void setOriginal_price_color(String original_price_color) {
            this.original_price_color = original_price_color;
        }

        public void setDiscount_price_size(int discount_price_size) {
            this.discount_price_size = discount_price_size;
        }

        public void setDiscount_price_color(String discount_price_color) {
            this.discount_price_color = discount_price_color;
        }

        public void setDiscount_txt(String discount_txt) {
            this.discount_txt = discount_txt;
        }

        public void setPurchase_id(String purchase_id) {
            this.purchase_id = purchase_id;
        }
    }

    /**
     * Five colour strings with no defaults. A field that was never set stays null.
     */
    public static class TimeConfigBean implements Serializable{

        public static final long serialVersionUID = 1677791909075003136L;
        public String bg_color;
        public String border_color;
        public String number_color;
        public String tips_bg_color;
        public String tips_txt_color;

        public String getBg_color() {
            return bg_color;
        }

        public String getBorder_color() {
            return border_color;
        }

        public String getNumber_color() {
            return number_color;
        }

        public String getTips_bg_color() {
            return tips_bg_color;
        }

        public String getTips_txt_color() {
            return tips_txt_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public void setBorder_color(String border_color) {
            this.border_color = border_color;
        }

        public void setNumber_color(String number_color) {
            this.number_color = number_color;
        }

        public void setTips_bg_color(String tips_bg_color) {
            this.tips_bg_color = tips_bg_color;
        }

        public void setTips_txt_color(String tips_txt_color) {
            this.tips_txt_color = tips_txt_color;
        }
    }

    /**
     * AdviMovieActivity takes its title from subhead_txt and its background image from img_url. It
     * also takes its action-button image from img_button_url and parses jump_url. An empty title
     * or image URL leaves the layout's own text or placeholder in place.
     */
    public static class PopConfigBean implements Serializable{

        public static final long serialVersionUID = -369836191653682938L;
        /**
         * The three int settings read as 0 when absent.
         */
        public int pop_type;
        public int pop_times;
        public int pop_frequency;
        public String img_url;
        public String img_title_url;
        public String img_button_url;
        public String img_close_url;
        public int subhead_font_size;
        public String subhead_color;
        public String subhead_txt;
        public String subhead_price_color;
        /**
         * AdviMovieActivity reads the "sku" and "type" query parameters from this URL. For
         * example, a query of sku=abc&type=subs leads to presenter.record("subs","abc"). Any other
         * type, or an empty sku, records nothing.
         */
        public String jump_url;
        /**
         * Kept separate from jump_url. AdviMovieActivity parses only jump_url.
         */
        public String subhead_jump_url;

        public int getPop_type() {
            return pop_type;
        }

        public int getPop_times() {
            return pop_times;
        }

        public int getPop_frequency() {
            return pop_frequency;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getImg_title_url() {
            return img_title_url;
        }

        public String getImg_button_url() {
            return img_button_url;
        }

        public String getImg_close_url() {
            return img_close_url;
        }

        public int getSubhead_font_size() {
            return subhead_font_size;
        }

        public String getSubhead_color() {
            return subhead_color;
        }

        public String getSubhead_txt() {
            return subhead_txt;
        }

        public String getSubhead_price_color() {
            return subhead_price_color;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getSubhead_jump_url() {
            return subhead_jump_url;
        }

        public void setPop_type(int pop_type) {
            this.pop_type = pop_type;
        }

        public void setPop_times(int pop_times) {
            this.pop_times = pop_times;
        }

        public void setPop_frequency(int pop_frequency) {
            this.pop_frequency = pop_frequency;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setImg_title_url(String img_title_url) {
            this.img_title_url = img_title_url;
        }

        public void setImg_button_url(String img_button_url) {
            this.img_button_url = img_button_url;
        }

        public void setImg_close_url(String img_close_url) {
            this.img_close_url = img_close_url;
        }

        public void setSubhead_font_size(int subhead_font_size) {
            this.subhead_font_size = subhead_font_size;
        }

        public void setSubhead_color(String subhead_color) {
            this.subhead_color = subhead_color;
        }

        public void setSubhead_txt(String subhead_txt) {
            this.subhead_txt = subhead_txt;
        }

        public void setSubhead_price_color(String subhead_price_color) {
            this.subhead_price_color = subhead_price_color;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setSubhead_jump_url(String subhead_jump_url) {
            this.subhead_jump_url = subhead_jump_url;
        }
    }
}
