/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.fenvizo.bookcreator;

class UnusedPlaceholder {}
