/*
 * Holds four text values for one menu entry, a logo, a content url and two action strings, with
 * plain getters and setters and no checks.
 */
package com.torvenix.sdk.model;

import java.io.Serializable;

/**
 * Serializable with only String fields, so Java serialization can write every field.
 */
public class BubbleMenu implements Serializable {
    private String menu_action_y;
    private String menu_action_n;
    private String menu_logo;
    private String content_url;


    public String getMenu_action_y() {
        return menu_action_y;
    }

    public void setMenu_action_y(String menu_action_y) {
        this.menu_action_y = menu_action_y;
    }

    public String getMenu_action_n() {
        return menu_action_n;
    }

    public void setMenu_action_n(String menu_action_n) {
        this.menu_action_n = menu_action_n;
    }

    public String getMenu_logo() {
        return menu_logo;
    }

    public void setMenu_logo(String menu_logo) {
        this.menu_logo = menu_logo;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }
}
