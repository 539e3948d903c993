package com.welnenor.utils;

import com.welnenor.model.TagGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the tag groups made in the image editor over to the screen that publishes the note.
 */
public class DataRepo {
    public static List<TagGroupModel> tagGroupList = new ArrayList<>();
}
