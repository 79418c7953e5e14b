package net.fenvizo.bookcreator.model;

import java.io.Serializable;

/**
 * Associates a name with an option value
 */
public class NamedValue implements Serializable
{
    // The name of the value
    private String name;
    // The option value
    public int value;

    /**
     * The name is fixed once built, while value stays public and can change.
     */
    public NamedValue(String name, int value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }
}
