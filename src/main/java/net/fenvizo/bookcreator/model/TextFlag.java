/*
 * Pairs a text string with one boolean flag as public fields.
 */
package net.fenvizo.bookcreator.model;

public class TextFlag {
    
    public String text;
    public boolean flag;
    
}
