/*
 * Three gutter choices: none, left side or right side.
 */
package net.fenvizo.bookcreator.view;

public enum Gutter {
    NONE, LEFT, RIGHT
}
