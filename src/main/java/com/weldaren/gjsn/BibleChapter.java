/*
 * Holds one chapter number; toString adds a suffix, so 3 becomes 3장.
 */
package com.weldaren.gjsn;

public class BibleChapter {
    public int chapter;

    @Override
    public String toString() {
        return chapter + "장";
    }
}
