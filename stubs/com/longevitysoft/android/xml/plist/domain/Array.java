/* Stand-in for the android-plist-parser: dd-plist parses, this only hands its result on as these types. */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends PListObject implements Iterable<PListObject> {
    private final ArrayList<PListObject> elements = new ArrayList<>();

    public void add(PListObject element) {
        elements.add(element);
    }

    @Override
    public java.util.Iterator<PListObject> iterator() {
        return elements.iterator();
    }
}
