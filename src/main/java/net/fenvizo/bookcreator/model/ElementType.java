/*
 * Declares six constants, NONE through VIDEO, with no fields or methods.
 */
package net.fenvizo.bookcreator.model;

public enum ElementType {
    NONE,
    TEXT,
    IMAGE,
    DRAWING,
    AUDIO,
    VIDEO,
}
