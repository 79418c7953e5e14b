/*
 * Direction of a page turn: forward or backward through the book.
 */
package net.fenvizo.bookcreator.view;

public enum TurnDirection { FORWARD, BACKWARD }
