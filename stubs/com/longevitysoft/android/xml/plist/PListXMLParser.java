/* Stand-in for the android-plist-parser: dd-plist parses, this only hands its result on as these types. */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.InputStream;
import java.util.Map;

public class PListXMLParser {
    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /** Parses the plist into the handler; a stream that is no plist is an IllegalStateException. */
    public void parse(InputStream is) {
        try {
            handler.setPlist(new PList(convert(PropertyListParser.parse(is))));
        } catch (Exception e) {
            throw new IllegalStateException("Not a readable plist: " + e, e);
        }
    }

    private static PListObject convert(NSObject object) {
        if (object instanceof NSArray) {
            Array array = new Array();
            for (NSObject element : ((NSArray) object).getArray()) {
                array.add(convert(element));
            }
            return array;
        }
        if (object instanceof NSDictionary) {
            Dict dict = new Dict();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
                dict.putConfig(entry.getKey(), convert(entry.getValue()));
            }
            return dict;
        }
        // Numbers, booleans and dates become Strings here; android-plist-parser gives them their
        // own types.
        com.longevitysoft.android.xml.plist.domain.String string =
                new com.longevitysoft.android.xml.plist.domain.String();
        string.setValue(object.toString());
        return string;
    }
}
