/*
 * Page shapes a book can use; import sets one from the cover's size.
 */
package net.fenvizo.bookcreator.model;

public enum PageOrientation
{
    PORTRAIT, SQUARE, LANDSCAPE;
}
