/*
 * Holds text formatting values with defaults and renders them through toJsObject as a JavaScript
 * object literal string. Boolean flags become CSS words such as bold or underline, alignment
 * becomes a lowercase word, colors become strings from ColorUtils, and the font name is escaped
 * before it is placed in single quotes. All fields are public and mutable, so the output reflects
 * whatever was set just before the call.
 */
package net.fenvizo.bookcreator.model;

import android.graphics.Color;

import java.util.Locale;

import net.fenvizo.bookcreator.util.ColorUtils;
import net.fenvizo.bookcreator.util.UuidUtils;

/**
 * Text style settings, serialized as a JavaScript object literal.
 */
public class TextStyle {

    public String fontFamily = "Open Sans";
    public int fontSize = 20;
    public int color = Color.BLACK;
    public int backgroundColor = Color.TRANSPARENT;
    public TextAlignment alignment = TextAlignment.LEFT;
    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;

    public String toJsObject() {
        final String weight = this.bold ? "bold" : "normal";
        final String style = this.italic ? "italic" : "normal";
        final String decoration = this.underline ? "underline" : "none";
        // Escape the font-family name before embedding it in the JavaScript object
        final String font = UuidUtils.escapeForJs(this.fontFamily);
        final String c = ColorUtils.colorToString(this.color);
        // A transparent background is emitted as an empty string instead of a color string.
        final String bg = (this.backgroundColor == Color.TRANSPARENT) ?
                "" : ColorUtils.colorToString(this.backgroundColor);
        // Stays left for LEFT and also for a null alignment, because each branch compares by
        // identity.
        String align = "left";
        if (alignment == TextAlignment.CENTER) {
            align = "center";
        } else if (alignment == TextAlignment.RIGHT) {
            align = "right";
        } else if (alignment == TextAlignment.JUSTIFY) {
            align = "justify";
        }

        // Example with the defaults: {font:'Open Sans', size:20, alignment:'left',
        // color:'<black>', backgroundColor:'', weight:'normal', style:'normal',
        // decoration:'none'}. Locale.US keeps the size digits ASCII.
        return String.format(Locale.US, "{font:'%s', size:%d, alignment:'%s', color:'%s', " +
                "backgroundColor:'%s', weight:'%s', style:'%s', decoration:'%s'}",
                font, this.fontSize, align, c, bg, weight, style, decoration);
    }
}
