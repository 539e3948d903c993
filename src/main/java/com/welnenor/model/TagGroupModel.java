package com.welnenor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One tag group placed on a photo: its tags, the marked point as fractions of the photo's width and
 * height, the picked item's id and tag type, and the index of the photo it belongs to.
 */
public class TagGroupModel {

    private final List<Tag> tags = new ArrayList<>();
    private float percentX;
    private float percentY;
    private long id;
    private String tagType;
    private int photoIdx;

    public List<Tag> getTags() {
        return tags;
    }

    public float getPercentX() {
        return percentX;
    }

    public void setPercentX(float percentX) {
        this.percentX = percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    public void setPercentY(float percentY) {
        this.percentY = percentY;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public int getPhotoIdx() {
        return photoIdx;
    }

    public void setPhotoIdx(int photoIdx) {
        this.photoIdx = photoIdx;
    }

    /** One label of the group; its direction is a DirectionUtils value. */
    public static class Tag {
        private String name;
        private int direction;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }
}
