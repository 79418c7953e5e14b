/*
 * android.graphics.Path that also implements Serializable; it adds no members of its own.
 */
package net.fenvizo.bookcreator;

import android.graphics.Path;

import java.io.Serializable;

public class SerializablePath extends Path implements Serializable {
}
