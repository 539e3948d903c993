package com.zenraro.zy.entity;

/**
 * One row of the tag picker: the picked item's id, the row icon, its name and second line, and
 * the tag type (huati, shangpin or dizhi) the tag group gets.
 */
public class TagListItemEntity {
    private final long id;
    private final int iconRes;
    private final String name;
    private final String subtitle;
    private final String tagtype;

    public TagListItemEntity(long id, int iconRes, String name, String subtitle, String tagtype) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
        this.subtitle = subtitle;
        this.tagtype = tagtype;
    }

    public long getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTagtype() {
        return tagtype;
    }
}
