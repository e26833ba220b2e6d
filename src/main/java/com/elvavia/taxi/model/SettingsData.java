/*
 * Mutable row model for a settings list: title, content text, an int drawable id and two checkbox
 * flags. Fields are public and also have getters and setters, so either route changes the same
 * state.
 */
package com.elvavia.taxi.model;

public class SettingsData {
    /**
     * Decides whether the row shows a checkbox at all; set through the constructor and changeable
     * later.
     */
    public boolean isCheckBoxShow;
    /**
     * The constructor leaves this false, so every row starts unchecked until setChecked or a
     * direct field write changes it.
     */
    public boolean isChecked = false;
    public String title;
    public String content;
    public int drawableResource;
    public SettingsData(String title, String content, int drawableResource, boolean isCheckBoxShow){
        this.title = title;
        this.content = content;
        this.drawableResource = drawableResource;
        this.isCheckBoxShow = isCheckBoxShow;
    }

    public boolean isCheckBoxShow() {
        return isCheckBoxShow;
    }

    public void setCheckBoxShow(boolean checkBoxShow) {
        isCheckBoxShow = checkBoxShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public void setDrawableResource(int drawableResource) {
        this.drawableResource = drawableResource;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
