/*
 * Checks and rewrites the HTML of a page's #main element. validate runs a private state machine
 * over a pull parser that sits on the #main start tag. startElement, endElement and checkText move
 * the state through main, frame, item and closing steps, while the check methods test each frame's
 * and item's attributes. The first mismatch throws XmlPullParserException, which validate turns
 * into false. The frame field holds the current frame div's attributes until its item is checked,
 * and usedFrameIds lets each frame number be used once per page. The static string helpers work on
 * raw markup: extracting #main's inner HTML, shortening file URLs, and hiding, restoring or
 * replacing video sources.
 */
package net.fenvizo.bookcreator.epub;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenvizo.bookcreator.model.StyleMap;
import net.fenvizo.bookcreator.util.StringMap;
import net.fenvizo.bookcreator.util.UuidUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MarkupValidator {
	private final static String logTag = "MarkupValidator";
	private XmlPullParser parser;
	/**
	 * Position in the expected structure, from 0 before #main to 8 after it closes; each value's
	 * meaning is noted at the cases of startElement and endElement.
	 */
	private int state;
	/**
	 * Attributes of the frame div just entered; set in state 1, read by the item checks, cleared
	 * when the frame closes.
	 */
	private StringMap frame;
	/**
	 * Frame numbers already claimed on this page, stored as boxed integers so contains compares by
	 * value.
	 */
	private ArrayList usedFrameIds;
	
	/**
	 * Expects the parser on the #main start tag and, on success, leaves it just past #main's
	 * closing tag; any parse or IO error is logged and reported as false.
	 */
	public static boolean validate(XmlPullParser parser) {
		try {
			MarkupValidator validator = new MarkupValidator(parser);
			validator.parseDocument();
			return true;
		} catch (XmlPullParserException e) {
			Log.e(logTag, "Error parsing markup", e);
		} catch (IOException e) {
			Log.e(logTag, "IO error parsing markup", e);
		}
		
		return false;
	}
	
	public static String extractMain(String html) {
		String markup = null;
		
		if(html != null && html.trim().length() != 0) {
			// Whitespace is required before id, and only the first id="main" in the text is used;
			// no match gives null.
			Pattern p = Pattern.compile("\\s+id\\s*=\\s*\"main\"");
			Matcher m = p.matcher(html);
			
			if(m.find()) {
				// take everything after the opening tag of #main up to the
				// second-to-last </div>, skipping the last </div> of the document
				int start = html.indexOf(">", m.start());
				
				if(start > -1) {
					start += 1;
					int end = html.lastIndexOf("</div>");
					
					if(end > -1) {
						// Stepping back one character makes the second search find the previous
						// </div>, so for <div id="main">X</div></div> the result is X, and text
						// with a single </div> gives null.
						end -= 1;
						end = html.lastIndexOf("</div>", end);
						
						if(end > -1)
							markup = html.substring(start, end).trim();
					}
				}
			}
		}
		
		return markup;
	}
	
	public static String fixFileLinks(String html) {
		if(html != null && html.trim().length() != 0) {
			// replace each file:/// URL (up to a ')' or '"') with its last path segment
			Pattern p = Pattern.compile("file:\\/\\/\\/[^\\)\"]*", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(html);
			String filePath;
			Uri uri;
			
			while(m.find()) {
				filePath = m.group();
				uri = Uri.parse(filePath);
				if(uri.getLastPathSegment() != null)
					html = html.replace(filePath, uri.getLastPathSegment());
			}
		}
		
		return html;
	}

	/**
	 * Renames a src attribute ending in lowercase .m4v or .mov to data-bookcreator-src and
	 * collapses the whitespace before it to one space, so src="clip.mov" becomes
	 * data-bookcreator-src="clip.mov".
	 */
	public static String markVideos(String html) {
		if(html != null && html.length() != 0)
			html = html.replaceAll("\\s+(src\\s*=\\s*\"[^\"]+\\.(m4v|mov)\")", " data-bookcreator-$1");
		
		return html;
	}
	
	/**
	 * Inverse of markVideos, restoring the plain src attribute under the same extension rule.
	 */
	public static String unmarkVideos(String html) {
		if(html != null && html.length() != 0)
			html = html.replaceAll("\\s+data-bookcreator-(src\\s*=\\s*\"[^\"]+\\.(m4v|mov)\")", " $1");
		
		return html;
	}
	
	/**
	 * Drops every </video> first, then swaps each video open tag for an img whose src is the
	 * poster and whose inline size comes from the tag's numeric width and height, so width="320"
	 * and height="240" give width:320px; height:240px.
	 */
	public static String convertVideos(String html) {
		if(html != null && html.length() != 0) {
			html = html.replace("</video>", "");
			
			Pattern p = Pattern.compile("<video\\s+[^>]+>");
			Matcher m = p.matcher(html);
			String match;
			
			while(m.find()) {
				match = m.group();
				
				String width = UuidUtils.regexGroup(match, "\\s+width\\s*=\\s*\"(\\d+)\"", 1);
				String height = UuidUtils.regexGroup(match, "\\s+height\\s*=\\s*\"(\\d+)\"", 1);
				String poster = UuidUtils.regexGroup(match, "\\s+poster\\s*=\\s*\"([^\"]+)\"", 1);
				
				String replace = String.format("<img src=\"%s\" style=\"width:%spx; height:%spx;\" />",
						poster, width, height);
				html = html.replace(match, replace);
			}
		}
		
		return html;
	}
	
	/**
	 * Starts in state 0 with no frame and no claimed frame numbers, so each page gets a fresh
	 * validator.
	 */
	private MarkupValidator(XmlPullParser parser) {
		this.parser = parser;
		this.state = 0;
		this.frame = null;
		this.usedFrameIds = new ArrayList();
	}
	
	/**
	 * Handles the current event before advancing, so the #main start tag the parser already sits
	 * on is checked first; reaching the end of the document before state 8 fails.
	 */
	private void parseDocument() throws IOException, XmlPullParserException {
		int event;
		
		// expected structure:
		// <div id="main">
		//     <div id="frameN">                     -- one frame per item
		//         <img>, <video>, <svg> or <div>    -- the item itself
		//     </div>
		// </div>                                    -- state 8, done
					
		while(state != 8) {
			event = parser.getEventType();
			
			if(event == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("End of document reached too early");
			
			if(event == XmlPullParser.START_TAG)
				startElement(parser.getName(), readAttributes());
			else if(event == XmlPullParser.END_TAG)
				endElement(parser.getName());
			else if(event == XmlPullParser.TEXT)
				checkText(parser.getText());
			
			// Advances once more after the event that set state 8, which leaves the parser past
			// #main's closing tag.
			parser.next();
		}
	}
	
	private void checkText(String str) throws XmlPullParserException {
		// Only a text item (state 6) may hold visible text; whitespace-only text is accepted in
		// every state, since it only separates tags.
		if(state != 6) {
			if((str != null) && (str.trim().length() > 0)) {
				// <div id="wrapper">\n<div id="main">\nsomething hidden</div>\n</div>
				String message = String.format("Unexpected text '%s' found in state %d", str, state);
				throw new XmlPullParserException(message);
			}
		}
	}
	
	private void startElement(String name, StringMap attr) throws XmlPullParserException {
		// Built before the switch so the message reports the state the tag arrived in.
		String message = String.format("Unexpected start element named %s for state %d", name, state);
		
		switch(state) {
			case 0: // #main
				if(!name.equals("div"))
					throw new XmlPullParserException(message);
				
				checkMainDiv(attr);
				state = 1;
				return;
			case 1: // inside #main
				if(!name.equals("div"))
					throw new XmlPullParserException(message);
				
				// The frame's attributes are only kept here and are checked together with the
				// item, because the frame id must match the item id.
				frame = attr;
				state = 2;
				return;
			case 2: // inside a frame, no item yet
				if(name.equals("img")) {
					checkImage(attr);
					state = 3;
					return;
				}
				if(name.equals("div")) {
					checkTextItem(attr);
					state = 6;
					return;
				}
				if(name.equals("video")) {
					checkVideo(attr);
					state = 4;
					return;
				}
				if(name.equals("svg")) {
					checkSvg(attr);
					state = 5;
					return;
				}
				throw new XmlPullParserException(message);
			case 3: // inside img, no children allowed
				throw new XmlPullParserException(message);
			case 4: // inside video, no children allowed
				throw new XmlPullParserException(message);
			// Shape tags leave the state at 5, so shapes may nest in any order until </svg>.
			case 5: // inside svg, svg shapes only
				if(!name.equals("circle") && !name.equals("g") && !name.equals("polygon") && !name.equals("path") && !name.equals("rect"))
					throw new XmlPullParserException(message);

				return;
			case 6: // inside a text item
				// br, strong and em pass without attribute checks, a and span have their
				// attributes checked, and any other tag, including a nested div, is rejected.
				if(!name.equals("br") && !name.equals("strong") && !name.equals("em")) {
					if(name.equals("a")) {
						checkAnchor(attr);
						return;
					}

					if(name.equals("span")) {
						checkSpan(attr);
						return;
					}

					throw new XmlPullParserException(message);
				}
				
				return;
			case 7: // after an item, still inside its frame
				// After an item, the frame may hold a div whose class is exactly shapeText, which
				// is then treated as a text item; calling equals on the constant gives false
				// rather than failing when the class is missing.
				if(!name.equals("div") || !"shapeText".equals(attr.get("class")))
					throw new XmlPullParserException(message);
				
				state = 6;
				return;
			case 8: // end of #main, cannot have anything afterwards
				throw new XmlPullParserException(message);
			default:
				throw new XmlPullParserException(message);
		}
	}
	
	private void endElement(String name) throws XmlPullParserException {
		String message = String.format("Unexpected end element named %s for state %d", name, state);
		
		switch(state) {
			case 0: // #main which we can't end before starting
				throw new XmlPullParserException(message);
			case 1: // inside #main, closing it
				if(!name.equals("div"))
					throw new XmlPullParserException(message);
				// Closing #main ends the walk, because parseDocument stops once state is 8.
				state = 8;
				return;
			case 2: // inside a frame with no item, which we can't end
				throw new XmlPullParserException(message);
			case 3: // inside img
				if(!name.equals("img"))
					throw new XmlPullParserException(message);
				
				state = 7;
				return;
			case 4: // inside video
				if(!name.equals("video"))
					throw new XmlPullParserException(message);
				
				state = 7;
				return;
			case 5: // inside svg
				// Closing a shape tag keeps state 5; only </svg> moves on to 7.
				if(!name.equals("svg")) {
					if(!name.equals("circle") && !name.equals("g") && !name.equals("polygon") && !name.equals("path") && !name.equals("rect"))
						throw new XmlPullParserException(message);
					
					state = 5;
					return;
				}
				state = 7;
				return;
			case 6: // inside a text item
				// Inline end tags stay in state 6, and the first </div> must be the text item's
				// own, since startElement never lets a div open inside it.
				if(!name.equals("div")) {
					if(!name.equals("br") && !name.equals("strong") && !name.equals("em") && !name.equals("span") && !name.equals("a"))
						throw new XmlPullParserException(message);
					
					state = 6;
					return;
				}
				state = 7;
				return;
			case 7: // after an item, closing its frame
				if(!name.equals("div"))
					throw new XmlPullParserException(message);
				
				frame = null;
				// Back to state 1, where the next div starts a new frame or a </div> closes #main.
				state = 1;
				return;
			case 8: // end of #main, cannot have anything afterwards
				throw new XmlPullParserException(message);
			default:
				throw new XmlPullParserException(message);
		}
	}
	
	private void checkMainDiv(StringMap attr) throws XmlPullParserException {
		if(!attr.valueEquals("id", "main")) {
			Log.e(logTag, "Incorrect attributes for main div:\n" + attr.toString());
			throw new XmlPullParserException("Expected <div id=\"main\">");
		}
	}
	
	/**
	 * The && chain stops at the first failing check, and any failure logs both attribute sets and
	 * throws.
	 */
	private void checkImage(StringMap attr) throws XmlPullParserException {
		boolean valid = true;
		
		if(attr == null || frame == null)
			throw new XmlPullParserException("No attributes found");
		
		// <div id="frame0" class="..." ...>
		//***** FRAME *********
		valid = valid && claimFrame(attr);
		// The frame may carry only these attributes and its class must be exactly selectionFrame;
		// its style needs left and top as optionally negative pixel values and z-index as a
		// non-negative integer.
		valid = valid && frame.onlyKeysIn(
			"id", "class", "style", "xmlns", "data-bookcreator-shape-img");
		valid = valid && frame.valueEquals("class", "selectionFrame");
		StyleMap frameStyle = new StyleMap(frame.get("style"));
		valid = valid && frameStyle.valueMatches("left", "-?\\d+px");
		valid = valid && frameStyle.valueMatches("top", "-?\\d+px");
		valid = valid && frameStyle.valueMatches("z-index", "\\d+");
		// <img id="item0" class="..." ...>
		//********* ITEM *******
		valid = valid && attr.onlyKeysIn(
			"id", "class", "src", "alt", "style", "data-bookcreator-link", "data-bookcreator-editrect", "data-bookcreator-locked");
		// The class pattern admits item among other whitespace-separated names, and src must end
		// in .jpg or .png, all lower or all upper case, so photo.Jpg fails.
		valid = valid && attr.valueMatches("class", "(.*\\s+)?item(\\s+.*)?");
		valid = valid && attr.valueMatches("src", ".+\\.(jpg|JPG|png|PNG)");
		// style="width:...px; height:...px;" -- although the style="..." attribute is
		// currently used for styling only, limit the options
		StyleMap itemStyle = new StyleMap(attr.get("style"));
		valid = valid && itemStyle.valueMatches("width", "\\d+px");
		valid = valid && itemStyle.valueMatches("height", "(\\d+px)|(auto)", true);
		// also if it accepts link data, then it must be correct, but if it does not exist
		// then that is also okay.
		String url = attr.get("data-bookcreator-link");
		
		// A link is optional, but when present it must pass isSafeLink.
		if(url != null)
			valid = valid && isSafeLink(url);
		
		if(!valid) {
			String message = String.format("Image validation failed with\nframe:%s\nitem:%s", frame, attr);
			Log.e(logTag, message);
			throw new XmlPullParserException(message);
		}
	}
	
	private void checkTextItem(StringMap attr) throws XmlPullParserException {
		boolean valid = true;
		
		if(attr == null || frame == null)
			throw new XmlPullParserException("No attributes found");
		
		// <div id="frame0" class="..." ...>
		//***** FRAME *********
		valid = valid && claimFrame(attr);
		// Same frame rules as for images, except that the shape-img attribute is not allowed; the
		// item's class must be exactly item.
		valid = valid && frame.onlyKeysIn(
			"id", "class", "style", "xmlns");
		valid = valid && frame.valueEquals("class", "selectionFrame");
		StyleMap frameStyle = new StyleMap(frame.get("style"));
		valid = valid && frameStyle.valueMatches("left", "-?\\d+px");
		valid = valid && frameStyle.valueMatches("top", "-?\\d+px");
		valid = valid && frameStyle.valueMatches("z-index", "\\d+");
		// <div id="item0" class="item" ...>
		//********* ITEM *******
		valid = valid && attr.onlyKeysIn(
			"id", "class", "style", "data-bookcreator-locked");
		valid = valid && attr.valueEquals("class", "item");
		// style="width:...px; height:...px;" -- although the style="..." attribute is
		// currently used for styling only, limit the options
		StyleMap itemStyle = new StyleMap(attr.get("style"));
		valid = valid && itemStyle.valueMatches("width", "\\d+px");
		valid = valid && itemStyle.valueMatches("height", "(\\d+px)|(auto)", true);
		
		if(!valid) {
			String message = String.format("Text validation failed with\nframe:%s\nitem:%s", frame, attr);
			Log.e(logTag, message);
			throw new XmlPullParserException(message);
		}
	}
	
	private void checkVideo(StringMap attr) throws XmlPullParserException {
		boolean valid = true;
		
		if(attr == null || frame == null)
			throw new XmlPullParserException("No attributes found");
		
		// <div id="frame0" class="..." ...>
		//***** FRAME *********
		valid = valid && claimFrame(attr);
		valid = valid && frame.onlyKeysIn(
			"id", "class", "style", "xmlns");
		valid = valid && frame.valueEquals("class", "selectionFrame");
		StyleMap frameStyle = new StyleMap(frame.get("style"));
		valid = valid && frameStyle.valueMatches("left", "-?\\d+px");
		valid = valid && frameStyle.valueMatches("top", "-?\\d+px");
		valid = valid && frameStyle.valueMatches("z-index", "\\d+");
		// <video id="item0" class="..." ...>
		//********* ITEM *******
		valid = valid && attr.onlyKeysIn(
			"id", "class", "style", "src", "controls", "width", "height", "poster", "data-bookcreator-locked");
		// Video size comes from plain-digit width and height attributes rather than style, the
		// class is item with optional trailing whitespace, and src must end in .mov or .m4v, all
		// lower or all upper case.
		valid = valid && attr.valueMatches("class", "item\\s*");
		valid = valid && attr.valueMatches("width", "\\d+");
		valid = valid && attr.valueMatches("height", "\\d+");
		valid = valid && attr.valueMatches("src", ".+\\.(mov|MOV|m4v|M4V)");
		
		if(!valid) {
			String message = String.format("Video validation failed with\nframe:%s\nitem:%s", frame, attr);
			Log.e(logTag, message);
			throw new XmlPullParserException(message);
		}
	}
	
	/**
	 * Ties a frame to its item: the frame id must be frame plus one to nine digits, the item id
	 * must be item plus that number as parsed, and the number must not have been claimed earlier
	 * on this page. Nine digits keep parseInt within int range (at most 999999999), and because
	 * the number is reparsed, frame007 expects item7, so item007 fails.
	 */
	private boolean claimFrame(StringMap attr) {
		boolean valid = false;
		
		if(frame.valueMatches("id", "frame\\d{1,9}")) {
			// substring(5) drops the frame prefix.
			int frameId = Integer.parseInt(frame.get("id").substring(5));
			
			if(attr.valueEquals("id", "item" + frameId)) {
				if(!usedFrameIds.contains(frameId)) {
					usedFrameIds.add(frameId);
					valid = true;
				}
			}
		}
		
		return valid;
	}
	
	/**
	 * For audio items the frame needs both selectionFrame and ibooks-media-audio in its class and
	 * an .m4a audio source. The svg item must use the viewBox 0 0 72 72 with pixel width and
	 * height, and auto is not accepted here.
	 */
	private void checkSvg(StringMap attr) throws XmlPullParserException {
		boolean valid = true;
		
		if(attr == null || frame == null)
			throw new XmlPullParserException("No attributes found");
		
		// <div id="frame0" class="..." ...>
		//***** FRAME *********
		valid = valid && claimFrame(attr);
		valid = valid && frame.onlyKeysIn(
			"id", "class", "style", "xmlns", "data-ibooks-audio-src", "role", "aria-label");
		valid = valid && frame.valueMatches("class", "(.*\\s+)?selectionFrame(\\s+.*)?");
		valid = valid && frame.valueMatches("class", "(.*\\s+)?ibooks-media-audio(\\s+.*)?");
		valid = valid && frame.valueMatches("data-ibooks-audio-src", ".+\\.m4a");
		StyleMap frameStyle = new StyleMap(frame.get("style"));
		valid = valid && frameStyle.valueMatches("left", "-?\\d+px");
		valid = valid && frameStyle.valueMatches("top", "-?\\d+px");
		valid = valid && frameStyle.valueMatches("z-index", "\\d+");
		// <svg id="item0" class=..." ...>
		//***** ITEM *********
		valid = valid && attr.onlyKeysIn(
			"id", "class", "style", "viewBox", "xmlns", "data-bookcreator-locked");
		valid = valid && attr.valueMatches("class", "(.*\\s+)?item(\\s+.*)?");
		valid = valid && attr.valueEquals("viewBox", "0 0 72 72");
		// style="width:...px; height:...px;" -- although the style="..." attribute is
		// currently used for styling only, limit the options
		StyleMap itemStyle = new StyleMap(attr.get("style"));
		valid = valid && itemStyle.valueMatches("width", "\\d+px");
		valid = valid && itemStyle.valueMatches("height", "\\d+px");
		
		if(!valid) {
			String message = String.format("SVG validation failed with\nframe:%s\nitem:%s", frame, attr);
			Log.e(logTag, message);
			throw new XmlPullParserException(message);
		}
	}
	
	/**
	 * An anchor may carry only href and xmlns, and a missing href fails because isSafeLink rejects
	 * null.
	 */
	private void checkAnchor(StringMap attr) throws XmlPullParserException {
		boolean valid = attr != null;
		
		valid = valid && attr.onlyKeysIn("href", "xmlns");
		valid = valid && isSafeLink(attr.get("href"));
		
		if(!valid) {
			String message = String.format("TextItemAnchor validation failed with\nframe:%s\nitem:%s", frame, attr);
			Log.e(logTag, message);
			throw new XmlPullParserException(message);
		}
	}
	
	/**
	 * Spans may carry only style and xmlns attributes.
	 */
	private void checkSpan(StringMap attr) throws XmlPullParserException {
		boolean valid = true;
		
		if(attr == null)
			throw new XmlPullParserException("No attributes found");
		
		valid = valid && attr.onlyKeysIn("style", "xmlns");
		
		if(!valid) {
			String message = String.format("TextItemSpan validation failed with\nframe:%s\nitem:%s", frame, attr);
			Log.e(logTag, message);
			throw new XmlPullParserException(message);
		}
	}
	
	/**
	 * Empty or blank links fail. A relative link with no scheme becomes the text null after
	 * concatenation and is accepted. Whitespace and control characters are stripped and the scheme
	 * is lowercased before comparing, so a scheme written as JavaScript still matches. Locale.ROOT
	 * keeps that lowercasing independent of the device language.
	 */
	private boolean isSafeLink(String link) {
		boolean valid = false;
		
		if(link != null && link.trim().length() > 0) {
			Uri uri = Uri.parse(link);
			String scheme = "" + uri.getScheme();
			scheme = scheme.replaceAll("[\\s\\p{Cntrl}]", "");
			scheme = scheme.toLowerCase(Locale.ROOT);
			
			// reject file links, script links and inline data links
			valid = !scheme.equals("file") && !scheme.equals("javascript")
					&& !scheme.equals("vbscript") && !scheme.equals("data");
		}
		
		if(!valid)
			Log.d(logTag, "Link validation failed with:" + link);
		
		return valid;
	}
	
	/**
	 * Collects the current start tag's attributes by name; on any other event the map stays empty.
	 */
	private StringMap readAttributes() throws XmlPullParserException {
		StringMap map = new StringMap();
		
		if(parser.getEventType() == XmlPullParser.START_TAG) {
			int count = parser.getAttributeCount();
					
			for(int i = 0; i < count; i++)
				map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		
		return map;
	}
}
