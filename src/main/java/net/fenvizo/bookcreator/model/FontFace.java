/*
 * Describes one font file: its family name, its file and whether it is the bold and/or italic
 * variant, and renders it as a CSS @font-face rule. Instances come only from the private
 * constructor, which getBundledFonts calls to build a fresh array of files given as paths relative
 * to the app's asset folder. A caller looking for a style can match entries by family with
 * matchesFamily, which ignores case, surrounding spaces and single quotes, and then by the bold
 * and italic flags. toCssRule points the rule's url either at an android_asset file URL or at the
 * bare file name, and toString uses the bare-name form.
 */
package net.fenvizo.bookcreator.model;

import java.io.File;

public class FontFace {

    /**
     * Rejects a null family, a null file, or a family containing a single quote. toCssRule wraps
     * the family in single quotes, so a quote inside the name would end the CSS string early. The
     * quote check runs on the untrimmed name, before trimming.
     */
    private FontFace(String family, File src, boolean bold, boolean italic) {

        if (family == null) {
            throw new IllegalArgumentException("family cannot be null");
        }

        if (src == null) {
            throw new IllegalArgumentException("src cannot be null");
        }

        if (family.contains("'")) {
            throw new IllegalArgumentException("family should not contain quotes");
        }

        // The family is stored trimmed because matchesFamily also trims its input; " Lato " and
        // "Lato" therefore compare equal.
        this.fontFamily = family.trim();
        this.file = src;
        this.bold = bold;
        this.italic = italic;
    }

    /**
     * A null request never matches; otherwise the comparison below decides.
     */
    public boolean matchesFamily(String fontFamily) {
        if (fontFamily == null) {
            return false;
        }
        // Trims the request, removes every single quote (inner ones too) and compares it to the
        // stored family ignoring case. Example: "'open sans' " trims to "'open sans'", loses its
        // quotes to become "open sans", and compareToIgnoreCase against "Open Sans" gives 0, so
        // the method returns true. This lets a quoted CSS font-family value be matched directly.
        int result = fontFamily.trim().replace("'", "").compareToIgnoreCase(this.fontFamily);
        return (result == 0);
    }

    /**
     * Trimmed, never null and free of single quotes, as enforced by the constructor.
     */
    public final String fontFamily;
    /**
     * In the bundled list this is a relative path such as typefaces/lato/Lato-Bold.ttf. toCssRule
     * uses either the whole path or only its last segment.
     */
    public final File file;
    /**
     * Selects font-weight bold instead of normal in the generated rule.
     */
    public final boolean bold;
    /**
     * Selects font-style italic instead of normal in the generated rule.
     */
    public final boolean italic;


    public String toCssRule(boolean escapePath) {
        String src = escapePath ?
                "file:///android_asset/" + this.file.getPath() :
                this.file.getName();
        // Only two weights are produced. There is no numeric weight, so a family has at most
        // regular and bold variants per style.
        String fontWeight = this.bold ? "bold" : "normal";
        String fontStyle = this.italic ? "italic" : "normal";

        // Example for the bold Lato entry with escapePath false: @font-face { font-family:'Lato';
        // src:url('Lato-Bold.ttf'); font-weight:bold; font-style:normal; }. Several rules with the
        // same family and different weight/style let the browser choose a variant by those
        // properties.
        String cssRule = String.format("@font-face { font-family:'%s'; src:url('%s'); " +
                        "font-weight:%s; font-style:%s; }",
                this.fontFamily, src, fontWeight, fontStyle);
        return cssRule;
    }

    /**
     * Gives the bare-file-name form of the rule, the same as toCssRule(false).
     */
    public String toString() {
        return this.toCssRule(false);
    }

    /**
     * Builds a new array and new FontFace objects on every call, so a caller may reorder or
     * overwrite the result without affecting other callers. Families repeat, one entry per
     * available weight/style pair. Not every family has all four combinations: Amatic SC has only
     * regular and bold, and Libre Baskerville has no bold italic.
     */
    public static FontFace[] getBundledFonts() {
        // Every entry passes the constructor checks: no family contains a single quote, and each
        // has a non-null file, so building the array does not throw.
        FontFace bundledFonts[] = {
                new FontFace("Amatic SC",new File("typefaces/amaticsc/AmaticSC-Regular.ttf"), false, false),
                new FontFace("Amatic SC",new File("typefaces/amaticsc/AmaticSC-Bold.ttf"), true, false),
                new FontFace("Bangers", new File("typefaces/bangers/Bangers-Regular.ttf"), false, false),
                new FontFace("Blocked", new File("typefaces/blocked/Blocked.ttf"), false, false),
                new FontFace("Cabin", new File("typefaces/cabin/Cabin-Regular.ttf"), false, false),
                new FontFace("Cabin", new File("typefaces/cabin/Cabin-Bold.ttf"), true, false),
                new FontFace("Cabin", new File("typefaces/cabin/Cabin-Italic.ttf"), false, true),
                new FontFace("Cabin", new File("typefaces/cabin/Cabin-BoldItalic.ttf"), true, true),
                new FontFace("Calligraffitti", new File("typefaces/calligraffiti/Calligraffiti.otf"), false, false),
                new FontFace("Clicker Script", new File("typefaces/clickerscript/ClickerScript-Regular.ttf"), false, false),
                new FontFace("Codystar", new File("typefaces/codystar/Codystar.ttf"), false, false),
                new FontFace("Creepster", new File("typefaces/creepster/Creepster-Regular.ttf"), false, false),
                new FontFace("Delius", new File("typefaces/delius/Delius-Regular.ttf"), false, false),
                new FontFace("EB Garamond", new File("typefaces/ebgaramond/EBGaramond.ttf"), false, false),
                new FontFace("Emilys Candy", new File("typefaces/emilys-candy/EmilysCandy-Regular.ttf"), false, false),
                new FontFace("Faster One", new File("typefaces/fasterone/FasterOne-Regular.ttf"), false, false),
                new FontFace("Forum", new File("typefaces/forum/Forum.ttf"), false, false),
                new FontFace("Fredericka the Great", new File("typefaces/fredericka/FrederickatheGreat-Regular.ttf"), false, false),
                new FontFace("Gochi Hand", new File("typefaces/gochi-hand/GochiHand-Regular.ttf"), false, false),
                new FontFace("Graduate", new File("typefaces/graduate/Graduate-Regular.ttf"), false, false),
                new FontFace("Great Vibes", new File("typefaces/great-vibes/GreatVibes-Regular.ttf"), false, false),
                new FontFace("Handlee", new File("typefaces/handlee/Handlee-Regular.ttf"), false, false),
                new FontFace("Kameron", new File("typefaces/kameron/Kameron.ttf"), false, false),
                new FontFace("Kameron", new File("typefaces/kameron/Kameron-Bold.ttf"), true, false),
                new FontFace("Komika Title", new File("typefaces/komika-title/KomikaTitle.ttf"), false, false),
                new FontFace("Lato", new File("typefaces/lato/Lato-Regular.ttf"), false, false),
                new FontFace("Lato", new File("typefaces/lato/Lato-Bold.ttf"), true, false),
                new FontFace("Lato", new File("typefaces/lato/Lato-Italic.ttf"), false, true),
                new FontFace("Lato", new File("typefaces/lato/Lato-BoldItalic.ttf"), true, true),
                new FontFace("Libre Baskerville", new File("typefaces/libre-baskerville/LibreBaskerville-Regular.ttf"), false, false),
                new FontFace("Libre Baskerville", new File("typefaces/libre-baskerville/LibreBaskerville-Bold.ttf"), true, false),
                new FontFace("Libre Baskerville", new File("typefaces/libre-baskerville/LibreBaskerville-Italic.ttf"), false, true),
                new FontFace("Londrina Shadow",new File("typefaces/londrina-shadow/LondrinaShadow-Regular.ttf"), false, false),
                new FontFace("Luckiest Guy", new File("typefaces/luckiest-guy/LuckiestGuy-Regular.ttf"), false, false),
                new FontFace("Montserrat", new File("typefaces/montserrat/Montserrat-Regular.ttf"), false, false),
                new FontFace("Montserrat", new File("typefaces/montserrat/Montserrat-Bold.ttf"), true, false),
                new FontFace("Noto Sans", new File("typefaces/noto-sans/NotoSans-Regular.otf"), false, false),
                new FontFace("Noto Sans", new File("typefaces/noto-sans/NotoSans-Bold.otf"), true, false),
                new FontFace("Noto Sans", new File("typefaces/noto-sans/NotoSans-Italic.otf"), false, true),
                new FontFace("Noto Sans", new File("typefaces/noto-sans/NotoSans-BoldItalic.otf"), true, true),
                new FontFace("Noto Serif", new File("typefaces/noto-serif/NotoSerif-Regular.otf"), false, false),
                new FontFace("Noto Serif", new File("typefaces/noto-serif/NotoSerif-Bold.otf"), true, false),
                new FontFace("Noto Serif", new File("typefaces/noto-serif/NotoSerif-Italic.otf"), false, true),
                new FontFace("Noto Serif", new File("typefaces/noto-serif/NotoSerif-BoldItalic.otf"), true, true),
                new FontFace("Old Standard TT", new File("typefaces/old-standard/OldStandardTT-Regular.ttf"), false, false),
                new FontFace("Old Standard TT", new File("typefaces/old-standard/OldStandardTT-Bold.ttf"), true, false),
                new FontFace("Old Standard TT", new File("typefaces/old-standard/OldStandardTT-Italic.ttf"), false, true),
                new FontFace("Open Sans", new File("typefaces/open-sans/OpenSans.ttf"), false, false),
                new FontFace("Open Sans", new File("typefaces/open-sans/OpenSans-Bold.ttf"), true, false),
                new FontFace("Open Sans", new File("typefaces/open-sans/OpenSans-Italic.ttf"), false, true),
                new FontFace("Open Sans", new File("typefaces/open-sans/OpenSans-BoldItalic.ttf"), true, true),
                new FontFace("OpenDyslexic", new File("typefaces/opendyslexic/OpenDyslexic-Regular.ttf"), false, false),
                new FontFace("OpenDyslexic", new File("typefaces/opendyslexic/OpenDyslexic-Bold.ttf"), true, false),
                new FontFace("OpenDyslexic", new File("typefaces/opendyslexic/OpenDyslexic-Italic.ttf"), false, true),
                new FontFace("OpenDyslexic", new File("typefaces/opendyslexic/OpenDyslexic-BoldItalic.ttf"), true, true),
                new FontFace("Patrick Hand", new File("typefaces/patrick-hand/PatrickHand-Regular.ttf"), false, false),
                new FontFace("Permanent Marker", new File("typefaces/permanent-marker/PermanentMarker.ttf"), false, false),
                new FontFace("Pirata One", new File("typefaces/pirata-one/PirataOne-Regular.ttf"), false, false),
                new FontFace("Playfair Display", new File("typefaces/playfair-display/PlayfairDisplay-Regular.ttf"), false, false),
                new FontFace("Playfair Display", new File("typefaces/playfair-display/PlayfairDisplay-Bold.ttf"), true, false),
                new FontFace("Playfair Display", new File("typefaces/playfair-display/PlayfairDisplay-Italic.ttf"), false, true),
                new FontFace("Playfair Display", new File("typefaces/playfair-display/PlayfairDisplay-BoldItalic.ttf"), true, true),
                new FontFace("PT Mono", new File("typefaces/pt-mono/PTMono-Regular.ttf"), false, false),
                new FontFace("PT Sans", new File("typefaces/pt-sans/PTSans-Regular.ttf"), false, false),
                new FontFace("PT Sans", new File("typefaces/pt-sans/PTSans-Bold.ttf"), true, false),
                new FontFace("PT Sans", new File("typefaces/pt-sans/PTSans-Italic.ttf"), false, true),
                new FontFace("PT Sans", new File("typefaces/pt-sans/PTSans-BoldItalic.ttf"), true, true),
                new FontFace("PT Serif", new File("typefaces/pt-serif/PTSerif-Regular.ttf"), false, false),
                new FontFace("PT Serif", new File("typefaces/pt-serif/PTSerif-Bold.ttf"), true, false),
                new FontFace("PT Serif", new File("typefaces/pt-serif/PTSerif-Italic.ttf"), false, true),
                new FontFace("PT Serif", new File("typefaces/pt-serif/PTSerif-BoldItalic.ttf"), true, true),
                new FontFace("Short Stack", new File("typefaces/short-stack/ShortStack-Regular.otf"), false, false),
                new FontFace("Special Elite", new File("typefaces/special-elite/SpecialElite-Regular.ttf"), false, false),
                new FontFace("Titillium Web", new File("typefaces/titillium-web/TitilliumWeb-Regular.ttf"), false, false),
                new FontFace("Titillium Web", new File("typefaces/titillium-web/TitilliumWeb-Bold.ttf"), true, false),
                new FontFace("Titillium Web", new File("typefaces/titillium-web/TitilliumWeb-Italic.ttf"), false, true),
                new FontFace("Titillium Web", new File("typefaces/titillium-web/TitilliumWeb-BoldItalic.ttf"), true, true),
                new FontFace("UnifrakturMaguntia", new File("typefaces/unifraktur-maguntia/UnifrakturMaguntia.ttf"), false, false),
                new FontFace("Unmasked BB", new File("typefaces/unmasked-BB/UnmaskedBB.ttf"), false, false),
                new FontFace("Unmasked BB", new File("typefaces/unmasked-BB/UnmaskedBB-Bold.ttf"), true, false),
                new FontFace("Unmasked BB", new File("typefaces/unmasked-BB/UnmaskedBB-Italic.ttf"), false, true)
        };
        // Entries follow the order written above, grouped by family; that order is kept as it
        // stands.
        return bundledFonts;
    }
}
