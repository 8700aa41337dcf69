/*
 * Holds one notification's data: shop name, message and action types, target object id, content,
 * date, read state, image, border colour and title. It implements Serializable so it can be
 * written with Java serialization. Several accessors are named differently from the fields they
 * reach.
 */
package com.norsalio.models;

import java.io.Serializable;
import java.util.Date;

public class SingleNotification implements Serializable {

    /**
     * No setter writes in_app_data_id; getInAppId is its only accessor.
     */
    private String in_app_data_id;
    private String shop_name;
    private String message_type;
    private String action_type;
    private String object_id;
    private String content;
    /**
     * java.util.Date is itself serializable, so the date is serialized along with this object.
     */
    private Date date;
    /**
     * False until setUnread(true) is called.
     */
    private boolean unread;
    private String img;
    private String border_color;
    private String title;

    public String getInAppId() {
        return in_app_data_id;
    }

    /**
     * getType and setType read and write message_type; there is no field called type.
     */
    public String getType() {
        return message_type;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setType(String message_type) {
        this.message_type = message_type;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    /**
     * getObjectId and setObjectId map to the snake_case field object_id.
     */
    public String getObjectId() {
        return object_id;
    }

    public void setObjectId(String object_id) {
        this.object_id = object_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored Date itself, not a copy; Date is mutable, so changing the returned object
     * changes this notification's date.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBorder_color() {
        return border_color;
    }

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
