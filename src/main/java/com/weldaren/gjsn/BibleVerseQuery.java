/*
 * Groups a list of verses with a total count and summary text.
 */
package com.weldaren.gjsn;

import java.util.List;

public class BibleVerseQuery {
    public List<BibleVerse> verses;
    public int totalCnt;
    public String summary;
}
