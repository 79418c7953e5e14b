/*
 * Holds one mutable public key and value string, both initially null.
 */
package net.fenvizo.bookcreator.model;

public class KeyValue {
    public KeyValue() {
    }
    public String key;
    public String value;
};
