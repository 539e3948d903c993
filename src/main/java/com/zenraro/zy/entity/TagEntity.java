/*
 * Holds a tag's id, name and type name, with plain getters and setters and no checks. An unset id
 * reads 0 and unset names read null.
 */
package com.zenraro.zy.entity;

/**
 * A topic tag from the tag service's getTagListPage.
 */
public class TagEntity {
    /**
     * The tag's long key, 0 until it is set.
     */
    private long pk_Id;
    private String tagName;
    private String typeName;

    public long getPk_Id() {
        return pk_Id;
    }

    public void setPk_Id(long pk_Id) {
        this.pk_Id = pk_Id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
