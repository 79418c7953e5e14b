/*
 * Mutable holder for two strings; both stay null until set.
 */
package net.fenvizo.bookcreator.model;

public class TextPair
{
    public String first;
    public String second;

    public TextPair()
    {
    }

}
