package com.einmalfel.earl;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the Earl feed library (served by no registry here): reads an RSS 2.0 document
 * with Android's XmlPullParser.
 */
public final class EarlParser {

    /**
     * Reads the channel's items in document order, at most maxItems of them (0 for all). A
     * document whose root is not rss throws DataFormatException.
     */
    public static Feed parseOrThrow(InputStream in, int maxItems) throws IOException, XmlPullParserException, DataFormatException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        if (parser.nextTag() != XmlPullParser.START_TAG || !"rss".equals(parser.getName()))
            throw new DataFormatException("Not an RSS document: " + parser.getName());
        Feed feed = new Feed();
        Item item = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                item = new Item();
            } else if (event == XmlPullParser.START_TAG && item != null && parser.getDepth() == 4
                    && ("title".equals(name) || "description".equals(name) || "link".equals(name))) {
                item.fields.put(name, parser.nextText());
            } else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
                feed.items.add(item);
                item = null;
                if (feed.items.size() == maxItems)
                    break;
            }
        }
        return feed;
    }

}
