/*
 * Holds one mutable public title and text string, both initially null.
 */
package net.fenvizo.bookcreator.model;

public class TitledText {
    public String title;
    public String text;
};
