/*
 * Stand-in for the TagView library (com.licrafter.tagview), which no registry serves: the type of
 * one tag label inside a TagViewGroup, handed to OnTagGroupClickListener.onTagClick.
 */
package com.licrafter.tagview.views;

public interface ITagView {
}
