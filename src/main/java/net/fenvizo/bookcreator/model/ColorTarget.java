/*
 * Declares four constants: TEXT, TEXTBACKGROUND, PAGEBACKGROUND and DRAWING, with no other
 * members.
 */
package net.fenvizo.bookcreator.model;

public enum ColorTarget {
    TEXT,
    TEXTBACKGROUND,
    PAGEBACKGROUND,
    DRAWING,
};
