/*
 * Declares four alignment constants; TextStyle maps each to a CSS text-align word.
 */
package net.fenvizo.bookcreator.model;

public enum TextAlignment {
    LEFT, RIGHT, CENTER, JUSTIFY
};
